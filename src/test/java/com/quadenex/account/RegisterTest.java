/*
 * Tests Register in both modes selected by its "login" extra: 0 registers a new phone and 1 resets
 * a forgotten password. The SMS code is read from the activity's private auth field once the code
 * request answers, then typed back as a user would. After success, OK on the alert opens a fresh
 * Login, which is driven through Steps.logIn to show that the new account or new password works.
 */
package com.quadenex.account;

import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.alert;
import static com.quadenex.account.Steps.logIn;
import static com.quadenex.TestSupport.prefs;
import static com.quadenex.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.ClauseActivity;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.Register;
import com.quadenex.kernel.KernelManager;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	private static Register open(int login) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Register.class).putExtra("login", login);
		return Robolectric.buildActivity(Register.class, i).setup().get();
	}

	/** Asks for the SMS code and returns it (what the phone would receive: the app keeps 40002's answer). */
	private static String code(Register r, String phone) throws Exception {
		type(r, R.id.ID_EDIT_USER, phone);
		r.findViewById(R.id.ID_TXT_ATTAIN).performClick();
		waitUntil(() -> ReflectionHelpers.getField(r, "auth") != null);
		return ReflectionHelpers.getField(r, "auth");
	}

	/** OK on the success dialog opens a fresh Login. */
	private static Intent okToLogin(Register r) {
		ok();
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void registersWithCodeAndTermsThenLogsIn() throws Exception {
		Register r = open(0);
		assertEquals("注册", ((TextView) r.findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		String code = code(r, "13700137000");
		// The returned code is exactly six digits.
		assertTrue(code.matches("\\d{6}"));
		type(r, R.id.ID_EDIT_PASS, "abc123");
		// The third field takes an inviting phone. This phone belongs to user 1, so the new row's
		// parentid must be 1.
		type(r, R.id.ID_EDIT_SPWD, "13800138000");
		// The real code with a "1" put in front is refused by a toast checked with no wait, so the
		// comparison happens before any request.
		type(r, R.id.ID_EDIT_VERIFY, "1" + code);
		r.findViewById(R.id.ID_TXT_COMMIT).performClick();
		assertEquals("验证码不正确！请重新获取", ShadowToast.getTextOfLatestToast());
		type(r, R.id.ID_EDIT_VERIFY, code);
		r.findViewById(R.id.ID_TXT_COMMIT).performClick();
		// With a correct code but the terms box unticked, the commit is refused next. The click on
		// clause ticks the box.
		assertEquals("请阅读服务条款！", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.clause).performClick();
		r.findViewById(R.id.ID_TXT_COMMIT).performClick();
		waitUntil(() -> alert().equals("注册成功"));
		// The new row keeps the MD5 of the typed password, not the password itself.
		JSONObject u = TestSupport.backend.find("users", "phone", "13700137000");
		assertEquals(KernelManager.getStringMD5("abc123"), u.getString("password"));
		assertEquals(1, u.getInt("parentid"));

		Login login = logIn(okToLogin(r), "13700137000", "abc123");
		waitUntil(login::isFinishing);
		// The id Login loads matches the new row, which shows the log-in used the account just
		// created.
		assertEquals(u.getInt("userid"), KernelManager._GetObject().getmInfoManager().cxuserId);
		assertTrue(prefs().getBoolean("info", false));
	}

	@Test
	public void refusesIncompleteInputAndKnownOrUnknownPhone() throws Exception {
		Register r = open(0);
		// Each refusal here shows as a toast at once. Only the already-registered check needs the
		// backend, and it comes as an awaited alert.
		r.findViewById(R.id.ID_TXT_COMMIT).performClick();
		assertEquals("请确保信息完整！", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.ID_TXT_ATTAIN).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.ID_EDIT_USER, "12345");
		r.findViewById(R.id.ID_TXT_ATTAIN).performClick();
		assertEquals("输入手机号码有误", ShadowToast.getTextOfLatestToast());
		type(r, R.id.ID_EDIT_USER, "13800138000");
		r.findViewById(R.id.ID_TXT_ATTAIN).performClick();
		waitUntil(() -> alert().equals("该手机号已注册"));
		// In reset mode the phone check is reversed: a phone missing from the users table is
		// refused.
		Register reset = open(1);
		type(reset, R.id.ID_EDIT_USER, "13600136000");
		reset.findViewById(R.id.ID_TXT_ATTAIN).performClick();
		waitUntil(() -> alert().equals("该手机号未注册"));
	}

	@Test
	public void resetsForgottenPasswordThenLogsInWithTheNewOne() throws Exception {
		Register r = open(1);
		assertEquals("修改密码", ((TextView) r.findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		// Reset mode hides the terms row, so the commit below succeeds without ticking it.
		assertEquals(View.GONE, r.findViewById(R.id.linearlayout_check).getVisibility());
		type(r, R.id.ID_EDIT_VERIFY, code(r, "13900139000"));
		type(r, R.id.ID_EDIT_PASS, "888888");
		r.findViewById(R.id.ID_TXT_COMMIT).performClick();
		waitUntil(() -> alert().equals("密码修改成功"));
		Intent login = okToLogin(r);
		// The same Login intent is used twice. The old password is now refused and the new one
		// logs in as seed user 2.
		logIn(login, "13900139000", "123456");
		waitUntil(() -> alert().equals("密码错误"));
		Login ok = logIn(login, "13900139000", "888888");
		waitUntil(ok::isFinishing);
		assertEquals(2, KernelManager._GetObject().getmInfoManager().cxuserId);
	}

	@Test
	public void showsTheTerms() {
		Register r = open(0);
		r.findViewById(R.id.TXT_CLAUSE).performClick();
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(ClauseActivity.class.getName(), next.getComponent().getClassName());
		// The intent Register started is used to build the terms screen, so any extras it carries
		// reach ClauseActivity.
		ClauseActivity terms = Robolectric.buildActivity(ClauseActivity.class, next).setup().get();
		assertEquals("《服务条款》", ((TextView) terms.findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		terms.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(terms.isFinishing());
	}
}
