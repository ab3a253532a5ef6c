/*
 * Robolectric tests of the shop detail screen for shop 102, run against the backend that
 * TestSupport starts and stops around each test. open() launches the screen with the shop ids, the
 * user's position and a score as extras, then waits until the five services have loaded. Helpers
 * tap service or coupon rows and press buy, returning the intent the screen starts. The tests
 * cover the shown info, calling, reviews, the rules that decide whether a service can be chosen
 * and at what price, coupons and custom amounts, logging in before buying, navigation and the
 * network error. Tests that reopen the screen replace the screen field, so later helpers act on
 * the newest instance.
 */
package com.quadenex.shop;

import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.publics.FragmenBusinessl;
import com.quadenex.activitys.publics.Fragmen_Navi;
import com.quadenex.activitys.publics.FragmentCommentlist;
import com.quadenex.activitys.wash.FragmentPayOrder;
import com.quadenex.kernel.KernelManager;

/** One shop (FragmenBusinessl) as the shop list opens it: info, call, reviews, services, coupons, buy, navigation. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	/**
	 * Kept so a test can drive the lifecycle, as the login test does with pause and resume.
	 */
	private ActivityController<FragmenBusinessl> controller;
	private FragmenBusinessl screen;

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	/** Opens shop 102 of category 1 as the list does; waits for its five services. */
	private void open(String saletypeid) throws Exception {
		// The extras have mixed types: custommoney and the coordinates are doubles and score is an
		// int, unlike the string extras the pay screen receives. The coordinates are the user's,
		// and they come back in the navigation intent.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmenBusinessl.class).putExtra("paramid", "102")
				.putExtra("shopid", "1").putExtra("custommoney", 9.9).putExtra("param_name", "洗车")
				.putExtra("saletypeid", saletypeid).putExtra("longitude", 108.953).putExtra("score", 4)
				.putExtra("latitude", 34.2229);
		controller = Robolectric.buildActivity(FragmenBusinessl.class, i).setup();
		screen = controller.get();
		// Shop 102 has five services in the backend data; waiting for them ensures the rows exist
		// before any tap.
		waitUntil(() -> list(R.id.ID_LIST_VIEW).getAdapter().getCount() == 5);
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps row i of the services (ID_LIST_VIEW) or coupons (ID_SHOP_LIST). */
	private View tap(int listId, int i) {
		ListView l = list(listId);
		// The row is built from the adapter with no recycled view, then the click is sent with i
		// as both position and id, as a real tap on row i would send.
		View row = l.getAdapter().getView(i, null, l);
		l.performItemClick(row, i, i);
		return row;
	}

	private Intent buy() {
		screen.findViewById(R.id.ID_BTN_BUY).performClick();
		// Returns null when the click started nothing, which the sold-out check relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void showsTheShop() throws Exception {
		open("1");
		assertEquals("商家详情", text(R.id.ID_TXT_TITLE));
		assertEquals("小寨汽车美容", text(R.id.textView1));
		assertEquals("西安市雁塔区小寨东路12号", text(R.id.ID_TXT_ADDRESS));
		assertEquals("09:00-21:00", text(R.id.id_hours));
		assertEquals("美容打蜡一条龙。", text(R.id.ID_TXT_CINFO));
		// The int score 4 shows as 4.0分, and the review count row stays hidden while the shop has
		// no reviews.
		assertEquals("4.0分", text(R.id.TXT_score));
		assertEquals(View.GONE, screen.findViewById(R.id.Linear_count).getVisibility());
	}

	@Test
	public void callsTheShop() throws Exception {
		open("1");
		screen.findViewById(R.id.ID_TXT_TEL).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog repeats the shop's phone and hours. Its go button starts a direct ACTION_CALL
		// to that number, and cancel only dismisses it.
		assertEquals("02985220002", ((TextView) dialog.findViewById(R.id.TXT_TEL)).getText().toString());
		assertEquals("09:00-21:00", ((TextView) dialog.findViewById(R.id.TXT_TIME)).getText().toString());
		dialog.findViewById(R.id.dialog_verify_go).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:02985220002"), call.getData());
		dialog.findViewById(R.id.dialog_verify_cancle).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void opensItsReviews() throws Exception {
		// The review has to be in the table before opening, since the screen reads the review
		// count while it loads.
		TestSupport.backend.table("reviews").put(new JSONObject().put("paramid", "102").put("userid", 2)
				.put("content", "洗得很干净").put("agree", 5.0).put("server", 5.0).put("date", "2016-06-01 10:00:00"));
		open("1");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Linear_count).getVisibility());
		assertEquals("1", text(R.id.ID_TXT_COMMTENCOUNT));
		screen.findViewById(R.id.ID_TXT_COMMTEN).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("102", next.getStringExtra("paramid"));
		FragmentCommentlist reviews = Robolectric.buildActivity(FragmentCommentlist.class, next).setup().get();
		// The review list loads for the paramid it was given and shows the one review.
		waitUntil(() -> ((ListView) reviews.findViewById(R.id.ID_LIST_VIEW)).getAdapter().getCount() == 1);
	}

	@Test
	public void choosesAServiceByItsRules() throws Exception {
		open("1");
		// sold out: marked, not chosen
		assertEquals("打蜡 (已售完)", ((TextView) tap(R.id.ID_LIST_VIEW, 4).findViewById(R.id.ID_TXT_FREE)).getText().toString());
		// With nothing chosen, buy starts no activity (null) and only shows the reminder toast.
		assertEquals(null, buy());
		assertEquals("您还没有选择服务项目！", ShadowToast.getTextOfLatestToast());
		// new-user-only: anyone not yet known may choose it; price up to 10 offers no coupons
		tap(R.id.ID_LIST_VIEW, 2);
		assertEquals("9.9", text(R.id.TXT_PRICE));
		assertEquals(View.GONE, list(R.id.ID_SHOP_LIST).getVisibility());
		// Row 1 at 48.0 is above 10, so the coupon list is visible again.
		tap(R.id.ID_LIST_VIEW, 1);
		assertEquals("48.0", text(R.id.TXT_PRICE));
		assertEquals(View.VISIBLE, list(R.id.ID_SHOP_LIST).getVisibility());

		// user 1 has ordered before: not a new user
		TestSupport.login(1, "13800138000");
		// Reopening after login rebuilds the screen, so the new-user check now runs for user 1.
		open("1");
		tap(R.id.ID_LIST_VIEW, 2);
		assertEquals("限新用户购买", ShadowToast.getTextOfLatestToast());
		// The refused row sets the price to 0.0 rather than keeping 9.9.
		assertEquals("0.0", text(R.id.TXT_PRICE));

		// zero price (the saletypeid 0 rules): once, until the user has ordered it
		open("0");
		tap(R.id.ID_LIST_VIEW, 3);
		assertEquals("0.0", text(R.id.TXT_PRICE));
		// Buying the free row passes its service id 1025, and opening the pay screen with that
		// intent is what creates the order that marks this user as having used it.
		Intent pay = buy();
		assertEquals("1025", pay.getStringExtra("mSericeId"));
		Robolectric.buildActivity(FragmentPayOrder.class, pay).setup();
		// The order is looked up by gid, the field that holds the service id.
		waitUntil(() -> TestSupport.backend.find("orders", "gid", "1025") != null);
		open("0");
		tap(R.id.ID_LIST_VIEW, 3);
		// The second open refuses the free row now that an order with gid 1025 exists.
		assertEquals("您已享受过0元洗车", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takesACouponOrACustomAmountToPay() throws Exception {
		TestSupport.login(1, "13800138000");
		open("1");
		tap(R.id.ID_LIST_VIEW, 1);
		// The coupon list fills asynchronously after a service is chosen, with three coupons for
		// user 1.
		waitUntil(() -> list(R.id.ID_SHOP_LIST).getAdapter().getCount() == 3);
		tap(R.id.ID_SHOP_LIST, 1);
		// Coupon row 1 takes the 48.0 price down to 28.0.
		assertEquals("28.0", text(R.id.TXT_PRICE));
		Intent pay = buy();
		assertEquals(FragmentPayOrder.class.getName(), pay.getComponent().getClassName());
		// All these extras are strings, in the form PayOrderTest passes them.
		String[][] extras = { { "custommoney", "28.0" }, { "cid", "2" }, { "inforabte", "精洗" }, { "paramid", "102" },
				{ "shopid", "1" }, { "saletypeid", "1" }, { "mSericeId", "1022" }, { "param_name", "洗车" } };
		for (String[] e : extras) {
			assertEquals(e[1], pay.getStringExtra(e[0]));
		}
		tap(R.id.ID_SHOP_LIST, 2);
		// Coupon row 2 is outside its date range, so it only shows its validity period. The
		// earlier coupon is dropped as well, which is why the price goes back to 48.0 and cid is
		// empty.
		assertEquals("优惠劵使用时间为：\n2015-01-01至2015-12-31", ShadowToast.getTextOfLatestToast());
		pay = buy();
		assertEquals("48.0", pay.getStringExtra("custommoney"));
		assertEquals("", pay.getStringExtra("cid"));
		((EditText) screen.findViewById(R.id.ID_BUY_MOEYS)).setText("66");
		assertEquals("66", buy().getStringExtra("custommoney"));
		assertEquals("66", text(R.id.TXT_PRICE));
	}

	@Test
	public void buyingLoggedOutLogsInFirst() throws Exception {
		open("1");
		tap(R.id.ID_LIST_VIEW, 0);
		// Buying while logged out starts Login for a result, with id 4, instead of the pay screen.
		screen.findViewById(R.id.ID_BTN_BUY).performClick();
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(4, login.intent.getIntExtra("id", 0));
		TestSupport.login(1, "13800138000");
		// The test sends back result code 5. The pause and resume that follow make the screen
		// reload, now with coupons for user 1.
		shadowOf(screen).receiveResult(login.intent, 5, new Intent());
		controller.pause().resume();
		waitUntil(() -> list(R.id.ID_SHOP_LIST).getAdapter().getCount() == 3);
		// Service row 0 stays chosen through the login, so buy goes straight on with its 30.0
		// price.
		assertEquals("30.0", buy().getStringExtra("custommoney"));
	}

	@Test
	public void navigatesFromTheUserToTheShop() throws Exception {
		open("1");
		screen.findViewById(R.id.ID_TXT_ADDRESS).performClick();
		// The navigation intent carries the shop's coordinates under Latitude (capital L) and
		// longitude. It carries the user's coordinates, taken from the opening extras, under
		// userlatitude and userlongitude.
		Intent navi = shadowOf(screen).getNextStartedActivity();
		assertEquals(Fragmen_Navi.class.getName(), navi.getComponent().getClassName());
		assertEquals(34.2236, navi.getDoubleExtra("Latitude", 0), 1e-6);
		assertEquals(108.948, navi.getDoubleExtra("longitude", 0), 1e-6);
		assertEquals(34.2229, navi.getDoubleExtra("userlatitude", 0), 1e-6);
		assertEquals(108.953, navi.getDoubleExtra("userlongitude", 0), 1e-6);
		// The spoken text is polled because navigation starts asynchronously; about 0.5 km
		// separates the user from the shop here.
		Robolectric.buildActivity(Fragmen_Navi.class, navi).setup();
		waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
				&& shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("开始导航，全程0.5公里"));
	}

	@Test
	public void showsTheNetworkErrorWhenTheBackendIsDown() throws Exception {
		// With the backend stopped before opening, the screen's first loads fail and it shows the
		// network error toast.
		TestSupport.stopBackend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmenBusinessl.class).putExtra("paramid", "102")
				.putExtra("shopid", "1").putExtra("saletypeid", "1");
		FragmenBusinessl s = Robolectric.buildActivity(FragmenBusinessl.class, i).setup().get();
		waitUntil(() -> KernelManager.getErrorMsg(s, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
	}
}
