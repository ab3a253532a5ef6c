/*
 * Opens TestActivity as a push notification would, with a JPush title and alert in its extras. It
 * checks that the alert text is shown under the fixed title "最新通知" rather than the notification's
 * own title. The commit button then starts ActivityWelcome and leaves the screen open, and the
 * back image finishes it. No backend is started for this test.
 */
package com.quadenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quadenex.R;
import com.quadenex.activitys.ActivityWelcome;
import com.quadenex.activitys.TestActivity;

/** The screen a push notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void showsTheAlertOpensTheAppAndCloses() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "快达洗车")
				.putExtra(JPushInterface.EXTRA_ALERT, "您的洗车订单已完成");
		TestActivity a = Robolectric.buildActivity(TestActivity.class, push).setup().get();
		assertEquals("您的洗车订单已完成", ((TextView) a.findViewById(R.id.ID_TXT_TUISONG)).getText().toString());
		// The title is fixed text; the notification title extra is not shown here.
		assertEquals("最新通知", ((TextView) a.findViewById(R.id.ID_TXT_TITLE)).getText().toString());

		a.findViewById(R.id.ID_TXT_COMMIT).performClick();
		assertEquals(ActivityWelcome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the app leaves this screen open; only the back image closes it.
		assertFalse(a.isFinishing());

		a.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(a.isFinishing());
	}
}
