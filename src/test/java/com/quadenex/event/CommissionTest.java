/*
 * Checks the commission screens against a backend seeded once per class: four users in two inviter
 * pairs, orders for the two invited users, and one April 2016 withdrawal by user 50. The expected
 * amounts imply 10% commission (5% on the award tab) on orders with status 4, 6 or 3, while status
 * 2 orders count nowhere. row() and rows() read the list through its own adapter. One test marks
 * the shared unpaid order paid, and it stays paid for the tests after it.
 */
package com.quadenex.event;

import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.dialog;
import static com.quadenex.TestSupport.ok;
import static com.quadenex.TestSupport.next;
import static com.quadenex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.wash.CommissionDetailActivity;
import com.quadenex.activitys.wash.Fragment_commission;
import com.quadenex.views.XListView;

/** Commission from the orders of invited users: user 50 invited 51; 52 invited 53. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

	/**
	 * User 53's unpaid March 2016 order, kept so that a test can mark it paid in place.
	 */
	static JSONObject unpaid;

	/**
	 * Current time in the order date format, so that one order falls in this year and month.
	 */
	static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
		user(50, 0, "老赵");
		user(51, 50, "小赵");
		user(52, 0, "老钱");
		user(53, 52, "小钱");
		order(51, "2016-03-10 10:00:00", 100, 4);
		order(51, "2016-03-20 10:00:00", 50, 6);
		order(51, "2016-04-05 10:00:00", 200, 3);
		order(51, "2016-05-01 10:00:00", 30, 2);
		order(51, NOW, 80, 4);
		order(53, "2016-03-10 10:00:00", 120, 4);
		unpaid = order(53, "2016-03-25 10:00:00", 90, 2);
		// April 2016 is already withdrawn by user 50 (state 1).
		TestSupport.backend.table("withdrawals").put(new JSONObject().put("userid", 50).put("year", "2016").put("month", 4)
				.put("stateid", "1"));
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	static void user(int id, int parent, String name) throws Exception {
		TestSupport.backend.table("users").put(new JSONObject().put("userid", id).put("phone", "137001370" + id)
				.put("pt_name", name).put("parentid", parent));
	}

	static JSONObject order(int user, String time, double money, int status) throws Exception {
		// cbuid is the backend's next free id; the object is both stored and returned, so later
		// changes to it reach the table.
		JSONObject o = new JSONObject().put("cbuid", TestSupport.backend.nextId("orders", "cbuid")).put("userid", user)
				.put("order_time", time).put("order_money", money).put("status", status).put("serve_mold", "标准洗车");
		TestSupport.backend.table("orders").put(o);
		return o;
	}

	/** The row at position as the list's own adapter draws it (header rows left out). */
	static View row(ListView list, int position) {
		Adapter ad = list.getAdapter();
		// Header rows would shift positions, so the wrapped adapter is used when there is one.
		ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
		return ad.getView(position, null, list);
	}

	static int rows(ListView list) {
		Adapter ad = list.getAdapter();
		ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
		// -1 while the list has no adapter yet, so waitUntil keeps polling.
		return ad == null ? -1 : ad.getCount();
	}

	@Test
	public void yearsMonthsWithdrawAndAward() throws Exception {
		TestSupport.login(50, "13700137050");
		Fragment_commission a = Robolectric.buildActivity(Fragment_commission.class, new Intent().putExtra("typeid", "2"))
				.setup().get();
		View root = a.getWindow().getDecorView();
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals(NOW.substring(0, 4) + "年", text(root, R.id.TXT_YEAR));
		// This month's only order is 80, so the year total is 8.0.
		assertEquals("8.0", text(root, R.id.TXT_Money));
		assertEquals(String.valueOf(Integer.parseInt(NOW.substring(5, 7))), text(list.getChildAt(0), R.id.TXT_TIME));
		// The current month is not yet payable, so a withdrawal is refused with a toast.
		list.getChildAt(0).findViewById(R.id.BTN_COMMIT).performClick();
		assertEquals("未到结算日期，暂不能提取！！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.TXT_YEAR).performClick();
		waitUntil(() -> ReflectionHelpers.getField(a, "listView_pop") != null);
		ListView years = ReflectionHelpers.getField(a, "listView_pop");
		// Two years are listed, 2016 first.
		assertEquals(2, years.getAdapter().getCount());
		assertEquals("2016", text(years.getAdapter().getView(0, null, years), R.id.tv_comment_reply_text));
		years.performItemClick(null, 0, 0);
		// In 2016, March's 100+50 and April's 200 give 35.0; May's status-2 order adds no row, so
		// only two months are listed.
		waitUntil(() -> text(root, R.id.TXT_Money).equals("35.0") && list.getChildCount() == 2);
		assertEquals("2016年", text(root, R.id.TXT_YEAR));
		// March: (100+50) × 10% = 15.0, still open for withdrawal; April already shows as
		// withdrawn.
		assertEquals("15.0", text(list.getChildAt(0), R.id.TXT_MONEY));
		assertEquals("  提取  ", text(list.getChildAt(0), R.id.BTN_COMMIT));
		assertEquals("已提取", text(list.getChildAt(1), R.id.BTN_COMMIT));

		// Withdrawing March adds a second withdrawals row with state 2, shown as pending, and a
		// second tap only asks the user to wait.
		list.getChildAt(0).findViewById(R.id.BTN_COMMIT).performClick();
		// ProgressDialog extends AlertDialog, so the latest alert dialog here is the loading one.
		assertEquals("正在加载…", shadowOf((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		waitUntil(() -> text(list.getChildAt(0), R.id.BTN_COMMIT).equals("提取中"));
		assertEquals("提取申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("2", TestSupport.backend.table("withdrawals").getJSONObject(1).getString("stateid"));
		list.getChildAt(0).findViewById(R.id.BTN_COMMIT).performClick();
		assertEquals("正等待审核！！", ShadowToast.getTextOfLatestToast());

		// The award tab pays 5%: 350 gives 17.5, and April's 200 gives the 10.0 passed to the
		// detail screen along with year, month and type.
		a.findViewById(R.id.Radio_award).performClick();
		waitUntil(() -> text(root, R.id.TXT_Money).equals("17.5"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = next(a, CommissionDetailActivity.class);
		assertEquals("2016", detail.getStringExtra("year"));
		assertEquals("4", detail.getStringExtra("month"));
		assertEquals(10.0, detail.getDoubleExtra("money", 0), 0);
		assertEquals("2", detail.getStringExtra("typeid"));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		// User 99 has no users row.
		TestSupport.login(99, "13700137099");
		Fragment_commission a = Robolectric.buildActivity(Fragment_commission.class).setup().get();
		AlertDialog none = dialog();
		assertEquals("暂无佣金记录", shadowOf(none).getMessage().toString());
		ok(none);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
		a.findViewById(R.id.TXT_YEAR).performClick();
		// A ProgressDialog is also an AlertDialog, so the wait skips both the old alert and any
		// loading dialog to reach the new message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != none && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("暂无年份记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void monthDetailPullsToRefresh() throws Exception {
		// User 52 earns on user 53's orders.
		TestSupport.login(52, "13700137052");
		Intent open = new Intent().putExtra("year", "2016").putExtra("month", "3").putExtra("money", 12.0).putExtra("typeid", "1");
		CommissionDetailActivity a = Robolectric.buildActivity(CommissionDetailActivity.class, open).setup().get();
		View root = a.getWindow().getDecorView();
		assertEquals("佣金明细", text(root, R.id.ID_TXT_TITLE));
		assertEquals("2016.3", text(root, R.id.TXT_YEAR));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Only the paid 120 order counts, giving 12.0 at 10%.
		waitUntil(() -> rows(list) == 1);
		View r = row(list, 0);
		assertEquals("1", text(r, R.id.TXT_MONTH));
		assertEquals("小钱 标准洗车", text(r, R.id.TXT_COUNT));
		assertEquals("12.0", text(r, R.id.TXT_MONRY));

		// the other order is paid meanwhile; the list is pulled down
		unpaid.put("status", 4);
		// Pulling the list refreshes it, and the now-paid 90 order adds a row of 9.0.
		TestSupport.pull((XListView) list);
		waitUntil(() -> rows(list) == 2);
		assertEquals("9.0", text(row(list, 1), R.id.TXT_MONRY));

		// putExtra changes the same intent; June 2016 has no orders, so the screen reports no
		// details and shows its empty text.
		a = Robolectric.buildActivity(CommissionDetailActivity.class, open.putExtra("month", "6")).setup().get();
		AlertDialog none = dialog();
		assertEquals("暂无明细", shadowOf(none).getMessage().toString());
		ok(none);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
	}
}
