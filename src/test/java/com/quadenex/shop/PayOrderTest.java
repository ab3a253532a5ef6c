/*
 * Robolectric tests of the order confirmation and payment screens, run against the backend that
 * TestSupport starts before and stops after each test. Most tests log in and open the confirmation
 * screen, which creates an order row on opening. They then drive WeChat or Alipay payment and
 * check both the screens that start and the stored order row. The returned row is read again after
 * payment, and the tests rely on it showing later writes such as the prepay and trade numbers.
 * WeChat answers unpaid unless WXAPIFactory.paidForTests is set, and the teardown clears that flag
 * so it cannot carry into later tests.
 */
package com.quadenex.shop;

import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.wash.FragmentPayBuyOrder;
import com.quadenex.activitys.wash.FragmentPayOrder;
import com.quadenex.activitys.wash.Fragment_Share;
import com.quadenex.kernel.KernelManager;
import com.quadenex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Paying for a service (FragmentPayOrder) as the shop detail opens it: the order, WeChat, Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	/**
	 * Set by open() or by a test; payByWeiXin and the assertions click through this instance.
	 */
	private FragmentPayOrder screen;

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void down() {
		WXAPIFactory.paidForTests = false;
		TestSupport.stopBackend();
	}

	/** Opens the pay screen for 精洗 at shop 102 with coupon 2, as the shop detail does; returns the new order. */
	private JSONObject open() throws Exception {
		// Counting rows first lets the wait below notice the new order, and lets the return pick
		// exactly that row at index before, even when other orders already exist.
		int before = TestSupport.backend.table("orders").length();
		// Every extra is a string, the price and ids included, in the same form ShopDetailTest
		// sees the shop detail pass them, coupon cid 2 included.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentPayOrder.class).putExtra("custommoney", "28.0")
				.putExtra("inforabte", "精洗").putExtra("paramid", "102").putExtra("param_name", "洗车")
				.putExtra("shopid", "1").putExtra("saletypeid", "1").putExtra("mSericeId", "1022").putExtra("cid", "2");
		screen = Robolectric.buildActivity(FragmentPayOrder.class, i).setup().get();
		waitUntil(() -> TestSupport.backend.table("orders").length() > before);
		// Extra pumping after the row appears gives the screen time to apply the order reply to
		// its views before the caller clicks.
		TestSupport.pump(100);
		return TestSupport.backend.table("orders").getJSONObject(before);
	}

	@Test
	public void aFailedOrderShowsTheErrorAndConfirmPaysNothing() throws Exception {
		TestSupport.login(1, "13800138000");
		// Making the handler for request 70004 throw is what produces the network error toast
		// waited for below.
		TestSupport.backend.on(70004, p -> {
			throw new IllegalStateException("down");
		});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentPayOrder.class).putExtra("custommoney", "28.0")
				.putExtra("inforabte", "精洗").putExtra("paramid", "102").putExtra("param_name", "洗车").putExtra("shopid", "1");
		screen = Robolectric.buildActivity(FragmentPayOrder.class, i).setup().get();
		// The expected text comes from KernelManager rather than being hard-coded, so the test
		// follows whatever message the app maps to ERROR_NETWORK.
		String error = KernelManager.getErrorMsg(screen, IConstants.ERROR_NETWORK);
		waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// Confirming once with the default choice and once after picking Alipay must both start
		// nothing.
		screen.findViewById(R.id.ID_BTN_SURE).performClick();
		screen.findViewById(R.id.ID_LAY_ALI_PAY).performClick();
		screen.findViewById(R.id.ID_BTN_SURE).performClick();
		// The application-level queue is checked because the WeChat path starts its activity
		// through the application, as payByWeiXin shows.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms with WeChat and returns the WeChat stand-in's answer screen, run. */
	private WXPayEntryActivity payByWeiXin() throws Exception {
		screen.findViewById(R.id.ID_BTN_SURE).performClick();
		// A one-slot array lets the lambda store the intent it polled, since lambdas can only
		// capture effectively final locals.
		Intent[] answer = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent is kept on the first
		// successful poll instead of being read twice.
		waitUntil(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		// Building the answer activity from that intent and running its setup is what delivers the
		// payment result to the app.
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
	}

	@Test
	public void makesTheOrderOnOpening() throws Exception {
		TestSupport.login(1, "13800138000");
		JSONObject order = open();
		assertEquals(1, order.getInt("userid"));
		// A new order starts at status 2 and stays there until paid, as the payment tests also
		// check.
		assertEquals(2, order.getInt("status"));
		assertEquals(28.0, order.getDouble("order_money"), 0);
		assertEquals("精洗", order.getString("serve_mold"));
		assertEquals("102", order.getString("shopid"));
		// The coupon name comes from coupon cid 2, passed in the extras.
		assertEquals("美容抵用券", order.getString("cname"));
		assertEquals("确认订单", text(screen, R.id.ID_TXT_TITLE));
		assertEquals("洗车", text(screen, R.id.ID_TXT_NA));
		assertEquals("精洗", text(screen, R.id.ID_TXT_LEIT));
		assertEquals("28.0", text(screen, R.id.TXT_PRICE));
		assertEquals("102", text(screen, R.id.ID_TXT_NUMDE));
	}

	@Test
	public void refusesTheOrderOfNobody() throws Exception {
		// With no login and no shopid or cid, the screen must ask the user to log in rather than
		// create an order, and keep the name row hidden.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentPayOrder.class).putExtra("custommoney", "30.0")
				.putExtra("paramid", "102").putExtra("param_name", "洗车").putExtra("mSericeId", "1021");
		screen = Robolectric.buildActivity(FragmentPayOrder.class, i).setup().get();
		assertEquals("请先登录", shadowOf(TestSupport.dialog()).getMessage());
		assertEquals(View.GONE, screen.findViewById(R.id.ID_LAYOUT_NAME).getVisibility());
		// Pressing the dialog's positive button is what closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(screen::isFinishing);
	}

	@Test
	public void weiXinAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		TestSupport.login(1, "13800138000");
		JSONObject order = open();
		WXPayEntryActivity answer = payByWeiXin();
		// An unpaid answer closes the answer screen, starts nothing next and leaves the
		// confirmation screen open for another try.
		assertTrue(answer.isFinishing());
		assertNull(shadowOf(answer).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertEquals(2, order.getInt("status"));
		// The prepay id is built from the order number, which shows the WeChat request was made
		// for this very order.
		assertEquals("wx" + order.getString("order_number"), order.getString("prepayid"));

		// The second payment reuses the same order; with the flag set, the answer screen goes on
		// to the share screen with text 0.
		WXAPIFactory.paidForTests = true;
		answer = payByWeiXin();
		Intent share = shadowOf(answer).getNextStartedActivity();
		assertEquals(Fragment_Share.class.getName(), share.getComponent().getClassName());
		assertEquals("0", share.getStringExtra("text"));
	}

	@Test
	public void alipayAnswersUnpaid() throws Exception {
		TestSupport.login(1, "13800138000");
		JSONObject order = open();
		screen.findViewById(R.id.ID_LAY_ALI_PAY).performClick();
		// Choosing Alipay shows its tick and hides the WeChat tick with INVISIBLE rather than
		// GONE.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ID_IMG_TICK).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ID_IMG_TICKS).getVisibility());
		((EditText) screen.findViewById(R.id.EDIT_INFO)).setText("请洗内饰");
		screen.findViewById(R.id.ID_BTN_SURE).performClick();
		// Confirming with Alipay opens the in-app payment screen, passing the order's cbuid as
		// ordersubid and the price as a string.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(order.getString("cbuid"), next.getStringExtra("ordersubid"));
		assertEquals("28.0", next.getStringExtra("money"));
		FragmentPayBuyOrder alipay = Robolectric.buildActivity(FragmentPayBuyOrder.class, next).setup().get();
		alipay.findViewById(R.id.ID_IMG_PAY).performClick();
		// ID_TXT_INFO exists only once the result layout is shown, so its presence marks that the
		// payment reply has arrived.
		waitUntil(() -> alipay.findViewById(R.id.ID_TXT_INFO) != null);
		assertEquals(alipay.getString(R.string.zhifubao_05), text(alipay, R.id.TXT_INFO));
		assertEquals("订单未支付", text(alipay, R.id.ID_TXT_INFO));
		assertEquals("ali" + order.getString("order_number"), order.getString("trade_no"));
		assertEquals(2, order.getInt("status"));
		// The note typed before confirming is saved on the order as commentinfo.
		assertEquals("请洗内饰", order.getString("commentinfo"));
		// An ordersubid that matches no order gives the "not found or already paid" dialog instead
		// of a payment.
		FragmentPayBuyOrder none = Robolectric.buildActivity(FragmentPayBuyOrder.class, next.putExtra("ordersubid", "999")).setup().get();
		none.findViewById(R.id.ID_IMG_PAY).performClick();
		assertEquals("订单不存在或已支付", shadowOf(TestSupport.dialog()).getMessage());
	}
}
