/*
 * Drives the feedback screen as a logged-in user. A blank message is refused with an alert before
 * any request. A real message is sent to the backend and checked as a stored row carrying the
 * user's id and the typed text. OK on the thanks alert then closes the screen.
 */
package com.quadenex.account;

import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.alert;
import static com.quadenex.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.UserFeedBackActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	@Test
	public void refusesEmptyTextAndStoresSentFeedback() throws Exception {
		Steps.loggedIn("13800138000", "123456");
		UserFeedBackActivity f = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		type(f, R.id.ET_DEIT, "  ");
		f.findViewById(R.id.BTN_COMMIT).performClick();
		// The alert is read with no waiting right after the click, so whitespace-only text must be
		// refused synchronously, before anything is sent.
		assertEquals("信息不能为空！请重新输入！", alert());
		type(f, R.id.ET_DEIT, "洗车排队太久了");
		f.findViewById(R.id.BTN_COMMIT).performClick();
		waitUntil(() -> alert().equals("感谢您的反馈！"));
		JSONArray stored = TestSupport.backend.table("feedback");
		// The single stored row shows that the blank attempt stored nothing. User id 1 is the seed
		// account that LoginTest shows this phone logs in as.
		assertEquals(1, stored.length());
		assertEquals(1, stored.getJSONObject(0).getInt("userid"));
		assertEquals("洗车排队太久了", stored.getJSONObject(0).getString("content"));
		ok();
		assertTrue(f.isFinishing());
	}
}
