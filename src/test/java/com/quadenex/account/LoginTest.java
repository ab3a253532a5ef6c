/*
 * Checks the Login screen against the test backend. It covers a successful log-in from each place
 * that opens Login, the input checks that refuse before any request, the server's refusals for a
 * wrong password or an unknown phone, and the links to registration and password reset. Each case
 * builds a fresh Login through Steps.logIn with its own intent. The state checked afterwards is
 * the KernelManager user and the shop_info preferences.
 */
package com.quadenex.account;

import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.alert;
import static com.quadenex.account.Steps.logIn;
import static com.quadenex.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.Register;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/**
	 * The "id" extra tells Login which place opened it, and that decides the result code it
	 * finishes with.
	 */
	private static Intent from(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("id", id);
	}

	/** Me tab 1, forum 2, scanner 3, shop 4, event 5: each gets its result code; the user is logged in. */
	@Test
	public void logsInFromEachPlace() throws Exception {
		// Each pair is a place id and its expected result code. For example, the forum (2) gets 2
		// and is the only place that also gets the "bbs" flag, while the shop and event places (4
		// and 5) both get 5.
		int[][] idAndResult = { { 1, 0 }, { 2, 2 }, { 3, 3 }, { 4, 5 }, { 5, 5 } };
		for (int[] c : idAndResult) {
			Login login = logIn(from(c[0]), "13800138000", "123456");
			// The log-in request runs on the HTTP pool, so finishing is awaited rather than
			// checked at once.
			waitUntil(login::isFinishing);
			assertEquals(c[1], shadowOf(login).getResultCode());
			assertEquals(c[0] == 2, shadowOf(login).getResultIntent().getBooleanExtra("bbs", false));
		}
		assertEquals(1, KernelManager._GetObject().getmInfoManager().cxuserId);
		// The stored phone is masked: the first three and last four digits stay, and the middle is
		// starred.
		assertEquals("138***8000", KernelManager._GetObject().getmInfoManager().cxuserphone);
		// These values come from the last log-in of the loop. The head image preference holds
		// Backend.IMG followed by the file name.
		assertTrue(prefs().getBoolean("info", false));
		assertEquals("老王", prefs().getString("account", ""));
		assertEquals("大众 朗逸 2015款", prefs().getString("carName", ""));
		assertEquals(Backend.IMG + "head1.jpg", prefs().getString("userimg", ""));
	}

	@Test
	public void refusesEmptyOrBadInputAndWrongPassword() throws Exception {
		// Each row holds a phone, a password and the expected message resource. They are checked
		// with no wait, so these inputs are refused before any request.
		Object[][] cases = { { "", "123456", R.string.account_null }, { "12345", "123456", R.string.phone_num_error },
				{ "13800138000", "", R.string.password_null } };
		for (Object[] c : cases) {
			Login login = logIn(from(1), (String) c[0], (String) c[1]);
			assertEquals(login.getString((Integer) c[2]), alert());
			assertFalse(login.isFinishing());
		}
		// A wrong password and an unregistered phone are refused by the backend, so their alerts
		// are awaited.
		logIn(from(1), "13800138000", "654321");
		waitUntil(() -> alert().equals("密码错误"));
		logIn(from(1), "13700137000", "123456");
		waitUntil(() -> alert().equals("该手机号未注册"));
		// None of the failed attempts sets the info flag.
		assertFalse(prefs().getBoolean("info", false));
	}

	@Test
	public void leadsToRegisterAndForgottenPassword() {
		Login login = Robolectric.buildActivity(Login.class, from(1)).setup().get();
		login.findViewById(R.id.ID_TXT_FORGMENT_REGIST).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Register.class.getName(), next.getComponent().getClassName());
		// Register's "login" extra selects its mode: 0 opens registration and 1 opens the
		// forgotten-password reset, as the second click shows.
		assertEquals(0, next.getIntExtra("login", -1));
		login.findViewById(R.id.ID_TEXT_FORGET).performClick();
		assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("login", -1));
		login.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(login.isFinishing());
	}
}
