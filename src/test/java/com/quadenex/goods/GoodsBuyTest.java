/*
 * Drives the product detail screens and the order screen against a local backend, which is started
 * before each test and stopped after it. Each test builds a screen from an Intent that carries the
 * product extras. It waits with waitUntil for data that loads asynchronously, taps views, and
 * reads the Intent the screen starts next through next(). The order screen writes a row to the
 * backend's orders table as soon as it opens, so tests record the table length first and then read
 * the row appended at that index. TestSupport.login sets the signed-in user, and a test that needs
 * it calls it before opening the screen that checks it.
 */
package com.quadenex.goods;

import static com.quadenex.TestSupport.next;
import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.goods.GoodsBrowseTest.click;
import static com.quadenex.goods.GoodsBrowseTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.publics.Fragmen_details;
import com.quadenex.activitys.publics.Fragmen_goosinfo;
import com.quadenex.activitys.publics.Fragmen_shop_details;
import com.quadenex.activitys.wash.FragmentFreeBuyOrder;
import com.quadenex.activitys.wash.FragmentPayBuyOrder;
import com.quadenex.kernel.KernelManager;
import com.quadenex.wxapi.WXPayEntryActivity;

/** A product's detail (from a list, from the home specials, started directly) and ordering it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBuyTest {

	/**
	 * Runs before every test, not once per class as in the home tests, so each test here gets its
	 * own backend start and stop.
	 */
	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is dropped, so
	 * the returned screen receives no later lifecycle calls.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Opens the detail and waits until its type and colour grids are filled. */
	static <T extends Activity> T detail(Class<T> screen, Intent i, int types, int colours) throws Exception {
		T a = open(screen, i);
		AdapterView<?> t = (AdapterView<?>) a.findViewById(R.id.ListView2);
		AdapterView<?> c = (AdapterView<?>) a.findViewById(R.id.ListView3);
		// Child counts are rows laid out on screen, not adapter items, and both must match
		// exactly; a grid that gains or loses a row keeps the wait from ending.
		waitUntil(() -> t.getChildCount() == types && c.getChildCount() == colours);
		return a;
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static Intent fromList() {
		// The price goes in as a double here, while the direct-start test passes it as a String.
		return new Intent().putExtra("paramid", "2").putExtra("custommoney", 199.0).putExtra("param_name", "行车记录仪");
	}

	@Test
	public void detailFromAListChoosesTypeColourAndQuantityThenBuys() throws Exception {
		// Product 2 is expected to load two types and two colours.
		Fragmen_goosinfo a = detail(Fragmen_goosinfo.class, fromList(), 2, 2);
		// The price extra 199.0 is shown in Double.toString form, "199.0".
		assertEquals("199.0", text(a, R.id.ID_TXT_MONEYS));
		assertEquals("128", text(a, R.id.ID_TXT_JIAN));
		assertEquals("1", text(a, R.id.TXT_CARINFO));
		AdapterView<?> types = (AdapterView<?>) a.findViewById(R.id.ListView2);
		AdapterView<?> colours = (AdapterView<?>) a.findViewById(R.id.ListView3);
		click(types, 1);
		click(colours, 0);
		// Runs the pending main-thread work so the adapters redraw the selected rows before their
		// text colours are read.
		shadowOf(Looper.getMainLooper()).idle();
		int white = a.getResources().getColor(R.color.white);
		assertEquals(white, ((TextView) row(types, 1).findViewById(R.id.ID_TXT_INFO)).getCurrentTextColor());
		assertEquals(white, ((TextView) row(colours, 0).findViewById(R.id.ID_TXT_INFO)).getCurrentTextColor());
		// The quantity starts at 1, so +1, +1, −1 leaves 2.
		tap(a, R.id.ID_JIA);
		tap(a, R.id.ID_JIA);
		tap(a, R.id.ID_JIAN);
		assertEquals("2", text(a, R.id.ID_BUY_NUM));

		// Buying while signed out shows a toast and starts Login with id 1; the scan button in the
		// home tests passes 3.
		tap(a, R.id.ID_BTN_BUY);
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, next(a, Login.class).getIntExtra("id", 0));

		// After signing in, the same tap opens the order screen with the chosen type row 1 and
		// colour row 0 carried as text.
		TestSupport.login(1, "13800138000");
		tap(a, R.id.ID_BTN_BUY);
		Intent order = next(a, FragmentFreeBuyOrder.class);
		assertEquals("2", order.getStringExtra("paramid"));
		assertEquals("行车记录仪", order.getStringExtra("param_name"));
		assertEquals(199.0, order.getDoubleExtra("custommoney", 0), 0);
		assertEquals(2, order.getIntExtra("buyNum", 0));
		assertEquals("双镜头", order.getStringExtra("TypeChoose"));
		assertEquals("黑色", order.getStringExtra("colorChoose"));
	}

	@Test
	public void detailFromTheHomeSpecialsBuys() throws Exception {
		// The specials detail is opened signed in, with two types and no colour rows expected.
		TestSupport.login(1, "13800138000");
		Intent i = new Intent().putExtra("paramid", "1").putExtra("param_name", "美孚1号全合成机油 5W-30 4L")
				.putExtra("param_memony", 298.0);
		Fragmen_shop_details a = detail(Fragmen_shop_details.class, i, 2, 0);
		assertEquals("美孚1号全合成机油 5W-30 4L", text(a, R.id.ID_TXT_TITLE));
		assertEquals("298.0", text(a, R.id.ID_TXT_MONEYS));
		// With no colours, the colour section is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.LINEAR_COLOR).getVisibility());
		click((AdapterView<?>) a.findViewById(R.id.ListView2), 1);
		tap(a, R.id.ID_BTN_BUY);
		Intent order = next(a, FragmentFreeBuyOrder.class);
		assertEquals("1L装", order.getStringExtra("TypeChoose"));
		// With no colour chosen, colorChoose is passed as an empty string, not left out. The
		// quantity stays at 1 because nothing was tapped.
		assertEquals("", order.getStringExtra("colorChoose"));
		assertEquals(1, order.getIntExtra("buyNum", 0));
		assertEquals(298.0, order.getDoubleExtra("custommoney", 0), 0);
	}

	@Test
	public void detailStartedDirectlyOrdersThePriceAndQuantity() throws Exception {
		TestSupport.login(1, "13800138000");
		// The price goes in as the String "68.0" here, unlike the double that fromList passes.
		Intent i = new Intent().putExtra("paramid", "3").putExtra("custommoney", "68.0").putExtra("param_name", "车蜡");
		Fragmen_details a = detail(Fragmen_details.class, i, 0, 2);
		// The comment count loads apart from the grids, so the test waits for it too.
		waitUntil(() -> text(a, R.id.ID_TXT_COMMTENCOUNT).equals("1"));
		assertEquals("68.0", text(a, R.id.ID_TXT_MONEYS));
		tap(a, R.id.ID_JIA);
		tap(a, R.id.ID_BTN_BUY);
		// The Intent the detail started is fed to a real order screen. Its total is 68.0 × 2 =
		// 136.0.
		FragmentFreeBuyOrder o = open(FragmentFreeBuyOrder.class, next(a, FragmentFreeBuyOrder.class));
		assertEquals("136.0", text(o, R.id.ID_TXT_MONEY));
		assertEquals("2", text(o, R.id.ID_TXT_NUMDER));
	}

	@Test
	public void orderIsMadeOnOpeningAndWeChatOrAlipayLeaveItUnpaid() throws Exception {
		TestSupport.login(1, "13800138000");
		// Opens the order screen directly with the extras a detail screen would pass after a
		// choice.
		Intent i = fromList().putExtra("buyNum", 2).putExtra("colorChoose", "黑色").putExtra("TypeChoose", "双镜头");
		// The table is a live JSONArray, so its length grows when the screen posts the order.
		JSONArray orders = TestSupport.backend.table("orders");
		int before = orders.length();
		FragmentFreeBuyOrder o = open(FragmentFreeBuyOrder.class, i);
		// Both the address load and the new order row must arrive; the order is created on
		// opening, before any button is tapped.
		waitUntil(() -> text(o, R.id.TXT_NAME).equals("王建国") && orders.length() == before + 1);
		JSONObject row = orders.getJSONObject(before);
		assertEquals(1, row.getInt("userid"));
		assertEquals("2", row.getString("goodsid"));
		assertEquals(2, row.getInt("status"));
		// The stored total is 199.0 × 2 = 398.0.
		assertEquals(398.0, row.getDouble("order_money"), 0);
		assertEquals("快达汽配商城", row.getString("anme"));
		assertEquals("4000000000", row.getString("aphone"));
		assertEquals("行车记录仪", text(o, R.id.ID_TXT_NA));
		assertEquals("398.0", text(o, R.id.ID_TXT_MONEY));
		assertEquals("颜色：黑色", text(o, R.id.TXT_COLOR));
		assertEquals("类型：双镜头", text(o, R.id.TXT_TYPE));
		assertEquals("北京市朝阳区建国路88号", text(o, R.id.TXT_ADDRESS));

		// The default payment is confirmed first. The activity it starts comes from a background
		// reply, so the test polls for it.
		tap(o, R.id.ID_BTN_SURE);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitUntil(() -> app.peekNextStartedActivity() != null);
		// The WeChat result screen finishes at once and starts nothing. The order keeps status 2
		// but gains a prepayid field.
		WXPayEntryActivity w = open(WXPayEntryActivity.class, app.getNextStartedActivity());
		assertTrue(w.isFinishing());
		assertNull(shadowOf(w).getNextStartedActivity());
		assertEquals(2, row.getInt("status"));
		assertTrue(row.has("prepayid"));

		// Switching to Alipay and adding a remark makes confirm open the pay screen. That screen
		// receives the row's cbuid as ordersubid.
		tap(o, R.id.ID_LAY_ALI_PAY);
		((EditText) o.findViewById(R.id.EDIT_INFO)).setText("周末送货");
		tap(o, R.id.ID_BTN_SURE);
		Intent ali = next(o, FragmentPayBuyOrder.class);
		assertEquals(row.getString("cbuid"), ali.getStringExtra("ordersubid"));
		FragmentPayBuyOrder pay = open(FragmentPayBuyOrder.class, ali);
		tap(pay, R.id.ID_IMG_PAY);
		// TXT_INFO is checked for null first because the pay screen may not have it in its layout
		// yet.
		waitUntil(() -> pay.findViewById(R.id.TXT_INFO) != null && text(pay, R.id.TXT_INFO).equals(pay.getString(R.string.zhifubao_05)));
		assertEquals(2, row.getInt("status"));
		// The remark typed before confirming is stored on the order row as commentinfo.
		assertEquals("周末送货", row.getString("commentinfo"));
	}

	@Test
	public void theTotalIsRoundedToTheCent() throws Exception {
		TestSupport.login(1, "13800138000");
		JSONArray orders = TestSupport.backend.table("orders");
		int before = orders.length();
		// 9.99 × 2 is expected as 19.98 both in the stored row and on screen, and the zero delta
		// makes any extra digits fail.
		FragmentFreeBuyOrder o = open(FragmentFreeBuyOrder.class, fromList().putExtra("custommoney", 9.99).putExtra("buyNum", 2));
		waitUntil(() -> orders.length() == before + 1);
		assertEquals(19.98, orders.getJSONObject(before).getDouble("order_money"), 0);
		assertEquals("19.98", text(o, R.id.ID_TXT_MONEY));
	}

	@Test
	public void aFailedOrderShowsTheErrorAndConfirmPaysNothing() throws Exception {
		TestSupport.login(1, "13800138000");
		// Makes the backend handler for request 70004 throw, so that call fails and the screen
		// shows the network error toast.
		TestSupport.backend.on(70004, p -> {
			throw new IllegalStateException("down");
		});
		FragmentFreeBuyOrder o = open(FragmentFreeBuyOrder.class, fromList());
		String error = KernelManager.getErrorMsg(o, IConstants.ERROR_NETWORK);
		waitUntil(() -> text(o, R.id.TXT_NAME).equals("王建国") && error.equals(ShadowToast.getTextOfLatestToast()));
		// Neither the default payment nor Alipay may start any activity after the failed order.
		tap(o, R.id.ID_BTN_SURE);
		tap(o, R.id.ID_LAY_ALI_PAY);
		tap(o, R.id.ID_BTN_SURE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noAddressStopsBothPaymentsAndARefusedOrderCloses() throws Exception {
		// User 2 has no address. The order row is still created, but a toast asks for an address.
		TestSupport.login(2, "13900139000");
		JSONArray orders = TestSupport.backend.table("orders");
		int before = orders.length();
		FragmentFreeBuyOrder o = open(FragmentFreeBuyOrder.class, fromList());
		waitUntil(() -> o.findViewById(R.id.TXT_ADD_ADDRESS).getVisibility() == View.VISIBLE && orders.length() == before + 1);
		assertEquals("还没有收货地址请前去添加！", ShadowToast.getTextOfLatestToast());
		tap(o, R.id.ID_LAY_ALI_PAY);
		tap(o, R.id.ID_BTN_SURE);
		// Checks the order screen's own started activity, unlike the application-wide check in the
		// previous test.
		assertNull(shadowOf(o).getNextStartedActivity());

		// User 99 is refused: a dialog asks for login, and its OK button finishes the order
		// screen.
		TestSupport.login(99, "13000000000");
		FragmentFreeBuyOrder refused = open(FragmentFreeBuyOrder.class, fromList());
		AlertDialog d = TestSupport.dialog();
		assertEquals("请先登录", shadowOf(d).getMessage().toString());
		TestSupport.ok(d);
		assertTrue(refused.isFinishing());
	}
}
