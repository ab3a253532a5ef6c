/*
 * Exercises the order area as user 1, whom the setup logs in after starting the test backend.
 * Covered here are the order list per status, an order's detail with its dial and pay buttons,
 * writing a comment, and the coupon wallet. Helpers open the list for a status type and open the
 * first order's detail, each waiting until the backend reply has rendered. Several tests then read
 * backend tables or reopen screens to confirm a change persisted. The last two tests make backend
 * methods block or throw, to check that the progress dialog is closed and which error message
 * appears.
 */
package com.quadenex.me;

import static com.quadenex.TestSupport.backend;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.me.Me.rows;
import static com.quadenex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.me.AddCommentInfoActivity;
import com.quadenex.activitys.me.FragmentOrderInfoActivity;
import com.quadenex.activitys.me.Fragment_order;
import com.quadenex.activitys.me.WalletActivity;
import com.quadenex.activitys.publics.FragmentCommentlist;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

/** Orders by status, an order's detail, commenting on an order, coupons (fresh data per test). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
		// Every test starts as user 1, and a test may switch to user 2 partway through.
		TestSupport.login(1, "13800138000");
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	/** The order list of that status, once its reply has shown that many rows. */
	private static Fragment_order orders(int type, int count) throws Exception {
		Fragment_order o = Robolectric.buildActivity(Fragment_order.class, new Intent().putExtra("type", type)).setup().get();
		// Exactly count rows are awaited, so a half-loaded or empty list does not pass.
		waitUntil(() -> rows((ListView) o.findViewById(R.id.listView1)).size() == count);
		return o;
	}

	/** Taps the list's first order; its detail screen, once the reply has shown. */
	private static FragmentOrderInfoActivity detail(Fragment_order o) throws Exception {
		ListView lv = (ListView) o.findViewById(R.id.listView1);
		// Position 1 with id 0 skips the list header and lands on the first order row.
		lv.performItemClick(rows(lv).get(0), 1, 0);
		FragmentOrderInfoActivity d = Robolectric.buildActivity(FragmentOrderInfoActivity.class,
				shadowOf(o).getNextStartedActivity()).setup().get();
		// The store name is filled only from the detail reply, so non-empty text marks the load as
		// done.
		waitUntil(() -> !text(d.getWindow().getDecorView(), R.id.TXT_STORE_NAME).isEmpty());
		return d;
	}

	@Test
	public void ordersByStatusFromEachEntryOfTheMeTab() throws Exception {
		ActivityMain main = Me.meTab();
		int[] entries = { R.id.ID_TXT_ORDER, R.id.BTN_WAIT_MONEY, R.id.BTN_WAIT_GOODS, R.id.BTN_WAIT_SERVE, R.id.BTN_WAIT_ASSESS };
		// Each me-tab entry opens the list with the matching radio button checked. The starting
		// counts are 6, 1, 1, 1 and 2 in the order of entries.
		int[] counts = { 6, 1, 1, 1, 2 };
		Fragment_order o = null;
		for (int i = 0; i < entries.length; i++) {
			Intent open = Me.tap(main, entries[i]);
			o = Robolectric.buildActivity(Fragment_order.class, open).setup().get();
			assertTrue(((RadioButton) o.findViewById(new int[] { R.id.BTN_ALL, R.id.BTN_WAIT_MONEY, R.id.BTN_WAIT_GOODS,
					R.id.BTN_WAIT_SERVE, R.id.BTN_WAIT_ASSESS }[i])).isChecked());
			ListView lv = (ListView) o.findViewById(R.id.listView1);
			// A final copy is needed so the lambda can capture it.
			int n = counts[i];
			waitUntil(() -> rows(lv).size() == n);
		}
		ListView lv = (ListView) o.findViewById(R.id.listView1);
		assertEquals("201605080004", text(rows(lv).get(0), R.id.TXT_NUMBER));
		// BTN_ALL reloads the last opened screen in place with all six orders, now headed by a
		// different order number.
		o.findViewById(R.id.BTN_ALL).performClick();
		waitUntil(() -> rows(lv).size() == 6);
		assertEquals("201605120001", text(rows(lv).get(0), R.id.TXT_NUMBER));

		// User 2 has no orders, so the list shows its empty notice.
		TestSupport.login(2, "13900139000");
		Fragment_order none = Robolectric.buildActivity(Fragment_order.class, new Intent().putExtra("type", 5)).setup().get();
		waitUntil(() -> none.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);
	}

	@Test
	public void orderDetailDialsTheShopAndTheUnpaidOneSaysPayIsToCome() throws Exception {
		// The single type-2 order is unpaid. Its detail fills the shop, product, type, quantity,
		// price, address and note.
		FragmentOrderInfoActivity d = detail(orders(2, 1));
		View v = d.getWindow().getDecorView();
		assertEquals("快达汽配商城", text(v, R.id.TXT_STORE_NAME));
		assertEquals("美孚1号全合成机油 5W-30 4L", text(v, R.id.ID_TXT_SHOP_NAME));
		assertEquals("类型：4L装", text(v, R.id.TXT_TYPE));
		assertEquals("x1", text(v, R.id.TXT_YPRICE_NUMBER));
		assertEquals("￥298.0", text(v, R.id.TXT_FAVOR_PRICE));
		assertEquals(View.VISIBLE, v.findViewById(R.id.LINEAR_ADDRESS).getVisibility());
		assertEquals("王建国", text(v, R.id.TXT_NAME));
		assertEquals("北京市朝阳区建国路88号", text(v, R.id.TXT_ADDRESS));
		assertEquals("请尽快发货", text(v, R.id.TXT_LEAVE));

		// The phone button first shows a confirm dialog with the shop number. Confirming starts
		// ACTION_DIAL with a tel: URI, which only opens the dialer.
		d.findViewById(R.id.ID_BTN_PHONE).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.TXT_TEL));
		call.getWindow().findViewById(R.id.dialog_verify_go).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// For this unpaid order the action button shows the pay text, and tapping it only toasts.
		assertEquals("确认支付", text(v, R.id.ID_BTN_COMMENT));
		d.findViewById(R.id.ID_BTN_COMMENT).performClick();
		assertEquals("正在研发，敬请期待！！！", ShadowToast.getTextOfLatestToast());

		// An unknown order id gives the not-found toast, and tapping phone afterwards must not
		// throw despite there being no shop data.
		FragmentOrderInfoActivity none = Robolectric.buildActivity(FragmentOrderInfoActivity.class,
				new Intent().putExtra("orderId", "0").putExtra("cbuid", "99")).setup().get();
		waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.ID_BTN_PHONE).performClick();
	}

	@Test
	public void commentOnAnOrder() throws Exception {
		FragmentOrderInfoActivity d = detail(orders(5, 2));
		assertEquals("添加评论", text(d.getWindow().getDecorView(), R.id.ID_BTN_COMMENT));
		d.findViewById(R.id.ID_BTN_COMMENT).performClick();
		Intent open = shadowOf(d).getNextStartedActivity();
		AddCommentInfoActivity c = Robolectric.buildActivity(AddCommentInfoActivity.class, open).setup().get();
		// Validation checks the text first and the ratings second, and rejects each with its own
		// toast.
		c.findViewById(R.id.BTN_COMMIT).performClick();
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.EDIT_ASSESS)).setText("轮胎很安静，抓地力好");
		c.findViewById(R.id.BTN_COMMIT).performClick();
		assertEquals("请对所有评价项进行评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) c.findViewById(R.id.AGREE_BAR)).setRating(4);
		((RatingBar) c.findViewById(R.id.SERVER_BAR)).setRating(5);
		c.findViewById(R.id.BTN_COMMIT).performClick();
		Me.answered("评论成功，感谢您的评价");
		assertTrue(c.isFinishing());

		// The comment is stored under the order's cbuid 4 with product id 4 and ratings 4 and 5.
		// The order then drops out of the type-5 list (2 to 1), and the text heads the product's
		// review list.
		JSONObject saved = backend.find("comments", "cbuid", 4);
		assertEquals("4", saved.getString("paramid"));
		assertEquals(4.0, saved.getDouble("agree"), 0);
		assertEquals(5.0, saved.getDouble("server"), 0);
		List<View> left = rows((ListView) orders(5, 1).findViewById(R.id.listView1));
		assertEquals("201604280006", text(left.get(0), R.id.TXT_NUMBER));
		FragmentCommentlist reviews = Robolectric.buildActivity(FragmentCommentlist.class, new Intent().putExtra("paramid", "4")).setup().get();
		ListView rv = (ListView) reviews.findViewById(R.id.ID_LIST_VIEW);
		waitUntil(() -> !rows(rv).isEmpty());
		assertEquals("轮胎很安静，抓地力好", text(rows(rv).get(0), R.id.ID_TXT_CINTENT));

		// Reopening the form with the same intent and submitting again is refused by the backend,
		// which shows up as a toast.
		AddCommentInfoActivity again = Robolectric.buildActivity(AddCommentInfoActivity.class, open).setup().get();
		((EditText) again.findViewById(R.id.EDIT_ASSESS)).setText("再评一次");
		((RatingBar) again.findViewById(R.id.AGREE_BAR)).setRating(3);
		((RatingBar) again.findViewById(R.id.SERVER_BAR)).setRating(3);
		again.findViewById(R.id.BTN_COMMIT).performClick();
		waitUntil(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void couponsFromTheMeTab() throws Exception {
		WalletActivity w = Robolectric.buildActivity(WalletActivity.class, Me.tap(Me.meTab(), R.id.LINEAR_WALLET)).setup().get();
		ListView lv = (ListView) w.findViewById(R.id.ID_SHOP_LIST);
		// User 1 has two coupons, and each row shows its begin and end dates.
		waitUntil(() -> rows(lv).size() == 2);
		assertEquals("2016-01-01", text(rows(lv).get(0), R.id.TXT_IMG_BEGIN));
		assertEquals("2026-12-31", text(rows(lv).get(0), R.id.TXT_IMG_END));
		assertEquals("2026-06-30", text(rows(lv).get(1), R.id.TXT_IMG_END));
	}

	@Test
	public void leavingTheCouponsBeforeTheyArriveClosesTheProgress() throws Exception {
		// The latch keeps the coupon request unanswered so the screen can be destroyed while its
		// progress dialog shows. The finally block releases the handler so it returns after the
		// test.
		CountDownLatch reply = new CountDownLatch(1);
		backend.on(40024, p -> {
			reply.await();
			return Backend.reply(0, "");
		});
		ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class).setup();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		try {
			assertTrue(progress.isShowing());
			// Destroying the activity must dismiss the progress dialog.
			c.pause().stop().destroy();
			assertFalse(progress.isShowing());
		} finally {
			reply.countDown();
		}
	}

	@Test
	public void aServerErrorShowsOnEachScreen() throws Exception {
		// Each listed method throws, so every screen below meets a failed request.
		for (int m : new int[] { 40004, 40032, 40029, 40024 }) {
			backend.on(m, p -> {
				throw new IllegalStateException("down");
			});
		}
		Fragment_order o = Robolectric.buildActivity(Fragment_order.class, new Intent().putExtra("type", 1)).setup().get();
		String error = o.getString(R.string.server_error);
		// The order list shows server_error as a toast and also shows its empty notice.
		waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, o.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
		// Resetting between screens means each wait sees only the toast of the screen that
		// follows.
		ShadowToast.reset();
		Robolectric.buildActivity(FragmentOrderInfoActivity.class, new Intent().putExtra("orderId", "201605080004").putExtra("cbuid", "4")).setup();
		waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		AddCommentInfoActivity c = Robolectric.buildActivity(AddCommentInfoActivity.class,
				new Intent().putExtra("orderid", "201605080004").putExtra("cbuid", "4")).setup().get();
		((EditText) c.findViewById(R.id.EDIT_ASSESS)).setText("好");
		((RatingBar) c.findViewById(R.id.AGREE_BAR)).setRating(5);
		((RatingBar) c.findViewById(R.id.SERVER_BAR)).setRating(5);
		c.findViewById(R.id.BTN_COMMIT).performClick();
		waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// The wallet instead shows the network error in a dialog, together with its empty notice.
		Me.answered(KernelManager.getErrorMsg(w, IConstants.ERROR_NETWORK));
		assertEquals(View.VISIBLE, w.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
	}
}
