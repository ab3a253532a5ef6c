/*
 * Drives the events screens under Robolectric against the backend that TestSupport starts once for
 * the class and stops after it. Each test builds an activity, clicks through it and then polls
 * with waitUntil until the backend's reply reaches a list, toast or dialog, because replies do not
 * arrive within the click. Logins, added rows and swapped handlers change state the backend keeps
 * for the whole class. For that reason, share counts are taken relative to a before value, and the
 * test that swaps a handler restarts the backend in finally. Two helpers turn a WeChat reply and a
 * network error dialog into single calls.
 */
package com.quadenex.event;

import static com.quadenex.TestSupport.next;
import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.dialog;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.event.CommissionTest.row;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActiveActivity;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.me.EventZeroActivity;
import com.quadenex.activitys.me.Fragment_order;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.SeeMyInvitationActivity;
import com.quadenex.activitys.publics.FragmenShoplist;
import com.quadenex.activitys.wash.CommissionDetailActivity;
import com.quadenex.activitys.wash.Fragment_Share;
import com.quadenex.activitys.wash.Fragment_apply;
import com.quadenex.activitys.wash.Fragment_commission;
import com.quadenex.kernel.KernelManager;
import com.quadenex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import backend.Backend;

/** The events tab, an event's detail and its shares, the zero-yuan event, the application form, the share screen. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * The backend starts once for all tests in this class, so rows a test adds, such as shares,
	 * are still there in later tests.
	 */
	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/** Opens the share the WeChat stand-in sent back, as WeChat opens WXEntryActivity; asserts it shows success. */
	static void wechatAnswers() {
		// Takes the next activity start the application recorded. The preceding share click must
		// have started WXEntryActivity, or the class name check fails; with no start at all, back
		// is null and getComponent throws.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
		// Builds WXEntryActivity from that very intent so it reads the reply extras; during setup
		// it toasts success and finishes itself.
		Activity w = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void eventsTabListsEventsAndOpensOne() throws Exception {
		// Seeds one share of aid 3 by user 2, which the third row's count of 1 is checked against.
		TestSupport.backend.table("shares").put(new JSONObject().put("userid", 2).put("aid", "3"));
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.btn_event).performClick();
		// Runs the fragment transaction the tab click posted, so the events fragment has a view to
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 1 of the activity's private fragment array is the fragment the events button
		// brings up.
		View tab = ((Fragment[]) ReflectionHelpers.getField(main, "mFragments"))[1].getView();
		ListView list = (ListView) tab.findViewById(R.id.ID_LIST_VIEW);
		// A count of 3 means the list reply has been bound; reading rows earlier would find a
		// missing or empty adapter.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("优惠活动", text(tab, R.id.ID_TXT_TITLE));
		assertEquals("0元洗车", text(row(list, 0), R.id.TXT_NAME));
		assertEquals("2016-05-01至2016-06-30", text(row(list, 0), R.id.TXT_TIME));
		assertEquals("西安开业季", text(row(list, 2), R.id.TXT_NAME));
		assertEquals("1", text(row(list, 2), R.id.TXT_COUNT));
		// Clicks position 2, the third event; ActiveActivity must receive its text, the full image
		// URL and its id as extras.
		list.performItemClick(null, 2, 2);
		Intent open = next(main, ActiveActivity.class);
		assertEquals("西安门店开业季，精洗五折", open.getStringExtra("atxt"));
		assertEquals(Backend.IMG + "event3.png", open.getStringExtra("simg"));
		assertEquals("3", open.getStringExtra("aid"));
	}

	@Test
	public void aReplyAfterTheScreenIsGoneShowsNothing() throws Exception {
		// Replaces the handler for message 60001 with a reply of code 0 and a text; the finally
		// block restarts the backend so later tests get the default handlers back.
		TestSupport.backend.on(60001, p -> Backend.reply(0, "没有活动"));
		try {
			ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
			// Waits for the home shop list to reach 12 rows, so the home screen's own loading is
			// done before the events tab is opened.
			waitUntil(() -> ((AdapterView<?>) c.get().findViewById(R.id.ID_SHOP_HOME)).getCount() == 12);
			c.get().findViewById(R.id.btn_event).performClick();
			c.get().getSupportFragmentManager().executePendingTransactions();
			// Tears the activity down while the events request may still be pending; the test
			// passes if the late reply is handled without a crash.
			c.pause().stop().destroy();
			// A log under this tag shows the reply reached the app after the destroy.
			waitUntil(() -> !ShadowLog.getLogsForTag("response+++++++99").isEmpty());
		} finally {
			TestSupport.stopBackend();
			TestSupport.startBackend();
		}
	}

	@Test
	public void eventDetailSharesToWeChatMomentsAndQqAndRecordsEach() throws Exception {
		Intent open = new Intent().putExtra("atxt", "新用户0元洗车").putExtra("simg", Backend.IMG + "event1.png")
				.putExtra("aname", "0元洗车").putExtra("aid", "1");
		ActiveActivity a = Robolectric.buildActivity(ActiveActivity.class, open).setup().get();
		assertEquals("新用户0元洗车", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		a.findViewById(R.id.Linear_img).performClick();
		// While logged out, the share button toasts and opens Login with id 5 instead of showing
		// the share dialog.
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(5, next(a, Login.class).getIntExtra("id", 0));

		// A fresh activity is built after login, since the first one was set up while logged out.
		TestSupport.login(1, "13800138000");
		a = Robolectric.buildActivity(ActiveActivity.class, open).setup().get();
		a.findViewById(R.id.Linear_img).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// The three buttons of the share dialog: two WeChat targets and QQ.
		int[] targets = { R.id.btn_weixin, R.id.btn_weixin_friends, R.id.btn_QQ };
		// Shares already in the table from seeding or earlier tests; each click must add exactly
		// one row above this.
		int before = TestSupport.backend.table("shares").length();
		for (int i = 0; i < targets.length; i++) {
			// Resetting lets the wait below require exactly one toast from this click.
			ShadowToast.reset();
			share.findViewById(targets[i]).performClick();
			// Example: with 1 share before, the third click waits for 1 + 2 + 1 = 4 rows; the
			// value is copied to a local so the lambda can capture it.
			int shares = before + i + 1;
			waitUntil(() -> ShadowToast.shownToastCount() == 1 && TestSupport.backend.table("shares").length() == shares);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			// Only the WeChat targets start WXEntryActivity; the QQ target writes a log instead,
			// which is checked after the loop.
			if (targets[i] != R.id.btn_QQ) {
				wechatAnswers();
			}
		}
		waitUntil(() -> !ShadowLog.getLogsForTag("Tencent").isEmpty());
		// The QQ share URL carries the MD5 of user id 1 rather than the id itself.
		assertEquals("shareToQQ http://service.example/onceshare/index.php?userid=" + KernelManager.getStringMD5("1"),
				ShadowLog.getLogsForTag("Tencent").get(0).msg);
		// The first share this test recorded belongs to the logged-in user 1.
		assertEquals(1, TestSupport.backend.table("shares").getJSONObject(before).getInt("userid"));
	}

	@Test
	public void wechatFailedShareShowsNothing() {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// In the WeChat SDK, -2 is the user-cancel code, so the reply must produce no toast and
		// must still close the screen.
		resp.errCode = -2;
		Bundle b = new Bundle();
		// Writes the reply into a bundle the way WeChat delivers it, so WXEntryActivity can parse
		// it from the intent extras.
		resp.toBundle(b);
		Activity w = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup().get();
		assertEquals(null, ShadowToast.getLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void zeroYuanEventListsTheCitysWashShops() {
		EventZeroActivity a = Robolectric.buildActivity(EventZeroActivity.class, new Intent().putExtra("cityName", "西安市"))
				.setup().get();
		assertEquals("0元洗车", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		// The enter button opens the shop list for the passed city with sale type 0.
		a.findViewById(R.id.BTN_GOIN).performClick();
		Intent shops = next(a, FragmenShoplist.class);
		assertEquals("西安市", shops.getStringExtra("cityName"));
		assertEquals("0", shops.getStringExtra("saletypeid"));
		// The back arrow only finishes the screen.
		a.findViewById(R.id.IMG_BACK).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void applicationIsCheckedSentAndConfirmed() throws Exception {
		Fragment_apply a = Robolectric.buildActivity(Fragment_apply.class).setup().get();
		assertEquals("报名申请", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		// Each row holds a name, a phone and the expected dialog text. An empty name is reported
		// before the phone, and a 5-digit phone fails the format check.
		String[][] steps = { { "", "", "请输入姓名" }, { "王五", "", "请输入手机号码" }, { "王五", "12345", "手机号码格式不正确！" } };
		for (String[] s : steps) {
			((EditText) a.findViewById(R.id.TXT_NAME)).setText(s[0]);
			((EditText) a.findViewById(R.id.TXT_PHONE)).setText(s[1]);
			a.findViewById(R.id.ID_BTN_APPLY).performClick();
			assertEquals(s[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		((EditText) a.findViewById(R.id.TXT_PHONE)).setText("13512345678");
		((EditText) a.findViewById(R.id.ID_EDIT_QQ)).setText("10001");
		((EditText) a.findViewById(R.id.ID_EDIT_WEIXIN)).setText("wangwu");
		// The name still holds the last step's value; a valid phone plus QQ and WeChat lets the
		// form be sent.
		a.findViewById(R.id.ID_BTN_APPLY).performClick();
		AlertDialog sent = dialog();
		assertEquals("报名成功，我们会尽快与您联系", shadowOf(sent).getMessage().toString());
		// The backend stored the application under its phone, with the WeChat field.
		assertEquals("wangwu", TestSupport.backend.find("applications", "phone", "13512345678").getString("weixin"));
		// Pressing OK on the success dialog closes the form.
		ok(sent);
		assertTrue(a.isFinishing());

		// A second form with the same phone must be refused.
		a = Robolectric.buildActivity(Fragment_apply.class).setup().get();
		((EditText) a.findViewById(R.id.TXT_NAME)).setText("王五");
		((EditText) a.findViewById(R.id.TXT_PHONE)).setText("13512345678");
		((EditText) a.findViewById(R.id.ID_EDIT_QQ)).setText("10001");
		((EditText) a.findViewById(R.id.ID_EDIT_WEIXIN)).setText("wangwu");
		a.findViewById(R.id.ID_BTN_APPLY).performClick();
		// A progress dialog shows while the request runs, so the wait skips both it and the older
		// success dialog to reach the reply.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != sent && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("该手机号已报名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareScreenSharesToWeChatAfterLogin() throws Exception {
		// Logged out, with text 0.
		Fragment_Share a = Robolectric.buildActivity(Fragment_Share.class, new Intent().putExtra("text", "0")).setup().get();
		assertEquals("分享", text(a.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		a.findViewById(R.id.ID_IMG_SHARE).performClick();
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(5, next(a, Login.class).getIntExtra("id", 0));
		// The right title opens the order screen.
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		next(a, Fragment_order.class);

		TestSupport.login(1, "13800138000");
		a = Robolectric.buildActivity(Fragment_Share.class, new Intent().putExtra("text", "1")).setup().get();
		// Logged in and with text 1, the right title is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.RIGHT_TITLE).getVisibility());
		a.findViewById(R.id.ID_IMG_SHARE).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.findViewById(R.id.btn_weixin).performClick();
		wechatAnswers();
		share.findViewById(R.id.btn_QQ).performClick();
		waitUntil(() -> !ShadowLog.getLogsForTag("Tencent").isEmpty());
		// This screen's QQ URL uses a different host from the event detail's, with the same MD5 of
		// the user id.
		assertEquals("shareToQQ http://carservice.example/onceshare/index.php?userid=" + KernelManager.getStringMD5("1"),
				ShadowLog.getLogsForTag("Tencent").get(0).msg);
	}

	/** Waits for a dialog newer than before with the network error, and presses its OK. */
	static void networkError(AlertDialog before) throws Exception {
		// The expected text comes from KernelManager.getErrorMsg, so the check follows whatever
		// ERROR_NETWORK maps to.
		String down = KernelManager.getErrorMsg(RuntimeEnvironment.getApplication(), IConstants.ERROR_NETWORK);
		// Requires a dialog other than before, so a network dialog left by an earlier screen can't
		// satisfy the wait; String.valueOf turns a missing message into the text null instead of
		// throwing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& down.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withTheServerDownEachScreenShowsTheNetworkError() throws Exception {
		// Logged in so the share button goes to the network instead of to Login.
		TestSupport.login(1, "13800138000");
		// Stops the server but keeps its tables; finally starts it again so later tests in the
		// class can reach it.
		TestSupport.backend.stop();
		try {
			ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
			main.findViewById(R.id.btn_event).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View tab = ((Fragment[]) ReflectionHelpers.getField(main, "mFragments"))[1].getView();
			// With no reply, the events tab shows its empty text.
			waitUntil(() -> tab.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);

			ActiveActivity a = Robolectric.buildActivity(ActiveActivity.class, new Intent().putExtra("aid", "1")).setup().get();
			a.findViewById(R.id.Linear_img).performClick();
			// The QQ share has to be recorded by the server, so with the server down it toasts the
			// network error.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_QQ).performClick();
			waitUntil(() -> KernelManager.getErrorMsg(a, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));

			Fragment_apply f = Robolectric.buildActivity(Fragment_apply.class).setup().get();
			// Every field gets the same phone number, which passes the name and phone checks, so
			// the form reaches the network.
			int[] fields = { R.id.TXT_NAME, R.id.TXT_PHONE, R.id.ID_EDIT_QQ, R.id.ID_EDIT_WEIXIN };
			for (int id : fields) {
				((EditText) f.findViewById(id)).setText("13512345678");
			}
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			f.findViewById(R.id.ID_BTN_APPLY).performClick();
			networkError(before);

			// The same year, month and typeid extras are passed to all three screens.
			Intent month = new Intent().putExtra("year", "2016").putExtra("month", "3").putExtra("typeid", "1");
			Class<?>[] screens = { Fragment_commission.class, CommissionDetailActivity.class, SeeMyInvitationActivity.class };
			for (Class<?> c : screens) {
				// Taken anew for each screen, so each wait needs that screen's own dialog.
				before = ShadowAlertDialog.getLatestAlertDialog();
				Activity s = Robolectric.buildActivity(c.asSubclass(Activity.class), month).setup().get();
				networkError(before);
				// After the error, each screen shows its empty text.
				assertEquals(View.VISIBLE, s.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
			}
		} finally {
			TestSupport.backend.start();
		}
	}
}
