/*
 * Tests the me tab of ActivityMain for an added user 9 whose seven orders span statuses 2, 3, 5
 * and 6. Logged out, every gated row opens Login with place id 1. After logging in through Login,
 * the tab shows the user's name, car and per-state order counts, and each row opens its own
 * screen. The tab view is taken from the activity's private mFragments array after switching tabs.
 * The Login result is handed back to the main activity through receiveResult.
 */
package com.quadenex.account;

import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.FragmentCar;
import com.quadenex.activitys.me.Fragment_order;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.Register;
import com.quadenex.activitys.me.UserFeedBackActivity;
import com.quadenex.activitys.me.WalletActivity;
import com.quadenex.activitys.wash.FragmentAbout;
import com.quadenex.activitys.wash.Fragment_Setting;
import com.quadenex.activitys.wash.Fragment_address;
import com.quadenex.activitys.wash.Fragment_commission;
import com.quadenex.activitys.wash.UserInfoActivity;
import com.quadenex.kernel.KernelManager;

/** The me tab of the main screen, for user 9 who has orders in each state. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * These are the rows that need a logged-in user, kept in the order the logged-in test pairs
	 * with screens: the five order entries first, then car, bonus, wallet, address, about,
	 * feedback and the user header.
	 */
	private static final int[] GATED = { R.id.ID_TXT_ORDER, R.id.BTN_WAIT_MONEY, R.id.BTN_WAIT_GOODS,
			R.id.BTN_WAIT_SERVE, R.id.BTN_WAIT_ASSESS, R.id.ID_TXT_CAR, R.id.bonus, R.id.LINEAR_WALLET, R.id.address,
			R.id.about, R.id.USER_FEEDBACK, R.id.ID_LAYOUT_LOGINED };

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
		// The password is stored as the MD5 of "123456", the same form that RegisterTest shows
		// registration stores.
		TestSupport.backend.table("users").put(new JSONObject().put("userid", 9).put("phone", "13600136000")
				.put("password", KernelManager.getStringMD5("123456")).put("pt_name", "阿九").put("userimg", "")
				.put("carname", "丰田 卡罗拉").put("carid", 0).put("parentid", 0).put("cimg", ""));
		// Worked counts: two orders of status 2 show as "2" waiting for money, one of status 3
		// shows as "1" waiting for goods, and three of status 5 show as "3" waiting for
		// assessment. The serve badge stays hidden.
		int[] statuses = { 2, 2, 3, 5, 5, 5, 6 };
		for (int s : statuses) {
			// nextId gives each order a fresh cbuid in the orders table.
			int id = TestSupport.backend.nextId("orders", "cbuid");
			TestSupport.backend.table("orders").put(new JSONObject().put("cbuid", id).put("userid", 9).put("status", s));
		}
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/**
	 * Kept in a field so that opened() and the tests can read the intents the main activity
	 * started.
	 */
	private ActivityController<ActivityMain> main;

	/** The main screen switched to its me tab; returns the tab's view. */
	private View meTab() {
		// Index 3 of mFragments is the me tab. The idle call runs the posted tab switch so that
		// the fragment's view exists.
		main = Robolectric.buildActivity(ActivityMain.class).setup();
		main.get().findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((Fragment[]) ReflectionHelpers.getField(main.get(), "mFragments"))[3].getView();
	}

	private String opened(View tab, int id) {
		tab.findViewById(id).performClick();
		// Returns the class name of the screen the click started, taking it off the started queue.
		return shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsLeadToLoginAndHotlineDials() {
		View tab = meTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ID_LAYOUT_NOLOGIN).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ID_LAYOUT_LOGIN).getVisibility());
		for (int id : GATED) {
			tab.findViewById(id).performClick();
			Intent next = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(Login.class.getName(), next.getComponent().getClassName());
			// Place id 1 tells Login that it was opened from the me tab.
			assertEquals(1, next.getIntExtra("id", 0));
		}
		// Only the latest toast is kept, so this checks the one left by the last gated click.
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(Register.class.getName(), opened(tab, R.id.ID_BTN_REGIST));

		tab.findViewById(R.id.call_center).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The hotline dialog's confirm button starts a dial intent for the shown number, not a
		// call.
		assertEquals("4000000000", ((TextView) call.findViewById(R.id.TXT_TEL)).getText().toString());
		call.findViewById(R.id.dialog_verify_go).performClick();
		Intent dial = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void logsInFromTheTabThenShowsUserCountersAndOpensEachRow() throws Exception {
		View tab = meTab();
		tab.findViewById(R.id.ID_BTN_LOGIN).performClick();
		// The log-in button starts Login for a result. The plain pop that follows removes the same
		// start from the other started list, so the row clicks below see only their own screens.
		ShadowActivity.IntentForResult forLogin = shadowOf(main.get()).getNextStartedActivityForResult();
		shadowOf(main.get()).getNextStartedActivity();
		// The main screen is paused while Login runs and resumed after the result arrives, and
		// only then are the counters awaited.
		main.pause();
		Login login = Steps.logIn(forLogin.intent, "13600136000", "123456");
		waitUntil(login::isFinishing);
		// The result code and intent that Login finished with are delivered to the main activity,
		// as the framework does on return.
		shadowOf(main.get()).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		main.resume();
		// The counters come from a request, so the test waits for the assessment count of 3 before
		// checking the rest.
		waitUntil(() -> text(tab, R.id.TXT_WAIT_ASSESS).equals("3"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ID_LAYOUT_LOGIN).getVisibility());
		assertEquals("阿九", text(tab, R.id.USER_PHONE));
		assertEquals("丰田 卡罗拉", text(tab, R.id.TXT_CARINFO));
		assertEquals("2", text(tab, R.id.TXT_WAIT_MONEY));
		assertEquals("1", text(tab, R.id.TXT_WAIT_GOODS));
		assertEquals(View.GONE, tab.findViewById(R.id.FRAM_WAIT_SERVE).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.FRAM_WAIT_ASSESS).getVisibility());

		Class<?>[] screens = { Fragment_order.class, Fragment_order.class, Fragment_order.class, Fragment_order.class,
				Fragment_order.class, FragmentCar.class, Fragment_commission.class, WalletActivity.class,
				Fragment_address.class, FragmentAbout.class, UserFeedBackActivity.class, UserInfoActivity.class };
		int[] orderTypes = { 1, 2, 3, 4, 5 };
		// The first five rows open Fragment_order with order types 1 to 5 in GATED order. The
		// remaining rows are checked by screen class only.
		for (int i = 0; i < GATED.length; i++) {
			tab.findViewById(GATED[i]).performClick();
			Intent next = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i < orderTypes.length) {
				assertEquals(orderTypes[i], next.getIntExtra("type", 0));
			}
		}
		assertEquals(Fragment_Setting.class.getName(), opened(tab, R.id.RIGHT_TITLE));
	}
}
