/*
 * Robolectric tests of the shop list screen, run against the backend that TestSupport starts and
 * stops around each test. open() launches the list for a category and city and waits for a given
 * number of shop rows. rows() and row() skip the XListView's header and footer, so indexes count
 * shops only. The tests cover distance order and row contents, pull-to-refresh and paged
 * load-more, search mode and leaving it, opening a tapped shop, and the network error during a
 * refresh.
 */
package com.quadenex.shop;

import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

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
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.publics.FragmenBusinessl;
import com.quadenex.activitys.publics.FragmenShoplist;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;

/** The shop list of a home icon's category (FragmenShoplist), as the home tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

	private FragmenShoplist screen;
	private XListView list;
	/**
	 * Taken from TestSupport before each test so that open() can check the new screen is among the
	 * created activities.
	 */
	private Set<Activity> created;

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
		created = TestSupport.created();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	/** Opens the list as the home tab's icon does and waits for its rows. */
	private void open(String paramid, String city, int rows) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmenShoplist.class).putExtra("paramid", paramid)
				.putExtra("param_name", "洗车").putExtra("cityName", city).putExtra("saletypeid", "1");
		screen = Robolectric.buildActivity(FragmenShoplist.class, i).setup().get();
		assertTrue(created.contains(screen));
		list = (XListView) screen.findViewById(R.id.ID_SHOP_LIST);
		// Polling is needed because rows arrive from the backend after setup; the expected count
		// may be 0.
		waitUntil(() -> rows() == rows);
	}

	private int rows() {
		// The adapter count includes the XListView's header and footer, so both are subtracted to
		// get the shop rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i, View recycled) {
		// Passing a recycled view lets a test check that a reused row undoes what an earlier shop
		// changed in it.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, recycled, list);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void listsTheCategorysShopsInTheCityNearestFirst() throws Exception {
		open("1", "西安市", 4);
		assertEquals("洗车商家列表", ((TextView) screen.findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		String[] names = { "小寨汽车美容", "大雁塔车护", "曲江车友会所", "钟楼洗车中心" };
		// Each distance must be at least the one before it, which proves nearest-first order; last
		// starts at 0, so the first row always passes.
		double last = 0;
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(i, null), R.id.ID_TXT_SHOP_NAME));
			double km = Double.parseDouble(text(row(i, null), R.id.ID_TXT_CRUN));
			assertTrue(km >= last);
			last = km;
		}
		View first = row(0, null);
		assertEquals("0.47", text(first, R.id.ID_TXT_CRUN));
		assertEquals("9.9", text(first, R.id.ID_TXT_MONEY));
		assertEquals("西安市雁塔区小寨东路12号", text(first, R.id.ID_TXT_ADDRESS));
		// a recycled row whose km label was hidden shows it again for a shop with a distance
		first.findViewById(R.id.ID_TXT_KM).setVisibility(View.GONE);
		assertEquals(View.VISIBLE, row(1, first).findViewById(R.id.ID_TXT_KM).getVisibility());

		// Category 7 in the same city and category 1 in another city give their own counts, and a
		// category with no shops in the city shows the empty notice.
		open("7", "西安市", 3);
		assertEquals("城西道路救援", text(row(1, null), R.id.ID_TXT_SHOP_NAME));
		open("1", "北京市", 2);
		open("3", "拉萨市", 0);
		waitUntil(() -> screen.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullToRefreshReloadsAndLoadMoreAddsTheNextPage() throws Exception {
		open("1", "西安市", 4);
		// The copy goes through toString so the new row is a separate object from shop 103, and it
		// then gets a new customid and name.
		TestSupport.backend.table("shops").put(new JSONObject(TestSupport.backend.find("shops", "customid", "103").toString())
				.put("customid", 111).put("uname", "新开洗车店"));
		TestSupport.pull(list);
		// The pull reloads from the backend, which now has five shops in this category and city.
		waitUntil(() -> rows() == 5);
		// every record shows, so there is no more to load
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// twelve shops are two pages: ten, and load-more adds the last two (曲江, 钟楼) below them
		for (int id = 112; id < 119; id++) {
			TestSupport.backend.table("shops").put(new JSONObject(TestSupport.backend.find("shops", "customid", "103").toString())
					.put("customid", id).put("uname", "分店" + id));
		}
		TestSupport.pull(list);
		// A refresh loads only the first page of ten, so the footer shows its load-more content
		// again.
		waitUntil(() -> rows() == 10);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// Clicking the footer asks for the next page.
		footer.performClick();
		waitUntil(() -> rows() == 12);
		// Rows 9 and 11 check that page two is appended after page one rather than replacing it.
		assertEquals("分店118", text(row(9, null), R.id.ID_TXT_SHOP_NAME));
		assertEquals("钟楼洗车中心", text(row(11, null), R.id.ID_TXT_SHOP_NAME));
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// a search filters each page: the first has one match, load-more adds the next page's
		search("洗车");
		// Only one name on the first page contains 洗车, so one row shows while the footer still
		// offers more.
		waitUntil(() -> rows() == 1);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		footer.performClick();
		waitUntil(() -> rows() == 2);
		assertEquals("钟楼洗车中心", text(row(1, null), R.id.ID_TXT_SHOP_NAME));
	}

	private void search(String what) {
		// RIGHT_TITLE opens the search box before typing, and TXT_SEARCH submits it.
		click(R.id.RIGHT_TITLE);
		((EditText) screen.findViewById(R.id.EDIT_SEARCH)).setText(what);
		click(R.id.TXT_SEARCH);
	}

	@Test
	public void searchesByNameAndLeavesTheSearch() throws Exception {
		open("1", "西安市", 4);
		click(R.id.RIGHT_TITLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Linear_layout).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Submitting an empty search shows a dialog with the login_001 message instead of
		// searching.
		click(R.id.TXT_SEARCH);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(screen.getString(R.string.login_001), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) screen.findViewById(R.id.EDIT_SEARCH)).setText("大雁塔");
		click(R.id.TXT_SEARCH);
		waitUntil(() -> rows() == 1);
		assertEquals("大雁塔车护", text(row(0, null), R.id.ID_TXT_SHOP_NAME));
		// Showing a search result also hides the search layout.
		assertEquals(View.GONE, screen.findViewById(R.id.Linear_layout).getVisibility());

		click(R.id.RIGHT_TITLE);
		// The back icon in search mode reloads the full list without finishing the screen.
		click(R.id.IMG_BACK);
		waitUntil(() -> rows() == 4);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(screen.isFinishing());
		// the Back key in search mode leaves the search as the back icon does
		search("大雁塔");
		waitUntil(() -> rows() == 1);
		click(R.id.RIGHT_TITLE);
		// Both key down and key up are dispatched, as a real press sends them.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> rows() == 4);
		assertFalse(screen.isFinishing());
		click(R.id.IMG_BACK);
		// Outside search mode, the back icon finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void opensATappedShop() throws Exception {
		open("1", "西安市", 4);
		// The click position is offset by the header count, as the list counts positions, while
		// the id passed is 0.
		list.performItemClick(row(0, null), list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FragmenBusinessl.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("paramid"));
		assertEquals("1", next.getStringExtra("shopid"));
		assertEquals("1", next.getStringExtra("saletypeid"));
		assertEquals("洗车", next.getStringExtra("param_name"));
		// Score arrives as an int and latitude as a double, the same types ShopDetailTest passes.
		assertEquals(4, next.getIntExtra("score", 0));
		assertEquals(34.2229, next.getDoubleExtra("latitude", 0), 1e-6);
	}

	@Test
	public void showsTheNetworkErrorWhenTheBackendIsDown() throws Exception {
		open("1", "西安市", 4);
		TestSupport.stopBackend();
		// The backend is stopped after the first load, so only the refresh itself fails.
		TestSupport.pull(list);
		waitUntil(() -> KernelManager.getErrorMsg(screen, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
		// the pull-to-refresh indicator stops
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}
}
