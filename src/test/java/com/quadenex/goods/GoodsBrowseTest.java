/*
 * Exercises the parts shop screens against a backend started before and stopped after each test,
 * so rows and handlers a test changes don't carry over. Screens are built with open(), which turns
 * alternating strings into intent extras. Rows are found by adapter position through row(),
 * count() and click(), with header views counted in the positions of the XListView lists. Each
 * test waits for replies with waitUntil, then checks the bound rows, the next started activity, or
 * the toast or dialog a failure brings up. The set from TestSupport.created() confirms that
 * screens went through Activity.onCreate.
 */
package com.quadenex.goods;

import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.ProductAllActivity;
import com.quadenex.activitys.publics.FragmenShoplistinfo;
import com.quadenex.activitys.publics.Fragmen_goosinfo;
import com.quadenex.activitys.publics.Fragmen_shop_details;
import com.quadenex.activitys.publics.FragmentCommentlist;
import com.quadenex.activitys.publics.FragmentParameter;
import com.quadenex.activitys.publics.FragmentShopCommentlist;
import com.quadenex.activitys.publics.FragmentShopjuan;
import com.quadenex.activitys.wash.FragmentFreeBuyOrder;
import com.quadenex.activitys.wash.Fragment_shop_more;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;

/** The parts shop's categories, product lists, a product's picture, parameters and reviews, and "more". */
@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest {

	/**
	 * Activities TestSupport records as created, fetched again for each test.
	 */
	private Set<Activity> created;

	@Before
	public void up() throws Exception {
		// Starting and stopping around each test gives fresh backend tables, which matters because
		// tests here edit goods and comments and replace handlers.
		TestSupport.startBackend();
		created = TestSupport.created();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent i = new Intent();
		// Extras come as key, value pairs; k steps by two, so an odd count throws on the missing
		// value.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The row at an adapter position, as the list shows it. */
	static View row(AdapterView<?> list, int position) {
		// Child views exist only for visible rows, so the position is shifted by the first visible
		// one; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static int count(ListView list) {
		// For lists whose adapter is wrapped for headers or footers: unwrapping counts data rows
		// only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void click(AdapterView<?> list, int position) {
		// Passes the row view along as a real tap would; the id argument is 0.
		list.performItemClick(row(list, position), position, 0);
	}

	@Test
	public void allCategoriesThenAProductOpensItsList() throws Exception {
		ProductAllActivity a = open(ProductAllActivity.class);
		ListView groups = (ListView) a.findViewById(R.id.ID_LIST_VIEW);
		waitUntil(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
		// Five categories come back.
		assertEquals(5, groups.getAdapter().getCount());
		assertEquals("保养配件", text(row(groups, 0), R.id.TXT_CLASSPRODUCT));
		// Each category row holds its own grid of products.
		AdapterView<?> products = (AdapterView<?>) row(groups, 0).findViewById(R.id.gridView);
		assertEquals("机油", text(row(products, 0), R.id.online_user_list_item_textview));
		click(products, 0);
		// Tapping a product opens its goods list, built below from the same intent.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(FragmenShoplistinfo.class.getName(), i.getComponent().getClassName());

		FragmenShoplistinfo l = Robolectric.buildActivity(FragmenShoplistinfo.class, i).setup().get();
		ListView list = (ListView) l.findViewById(R.id.ID_SHOP_LIST);
		// count() leaves out headers and footers, so 3 means three goods are bound.
		waitUntil(() -> count(list) == 3);
		assertEquals("机油列表", text(l.getWindow().getDecorView(), R.id.ID_TXT_TITLE));
		// The first data row sits right after the headers.
		View first = row(list, list.getHeaderViewsCount());
		assertEquals("美孚1号全合成机油 5W-30 4L", text(first, R.id.ID_TXT_SHOP_NAME));
		assertEquals("特价", text(first, R.id.ID_TXT_TYPE));
		assertEquals("298.0", text(first, R.id.ID_TXT_MONEY));
		assertEquals("2", text(first, R.id.ID_TXT_COMMENT));
		assertEquals("356", text(first, R.id.ID_TXT_CRUN));
	}

	@Test
	public void productListRefreshesLoadsMoreAndOpensAProduct() throws Exception {
		FragmenShoplistinfo l = open(FragmenShoplistinfo.class, "paramid", "101", "param_name", "机油");
		// Confirms open() took the screen through onCreate.
		assertTrue(created.contains(l));
		XListView list = (XListView) l.findViewById(R.id.ID_SHOP_LIST);
		waitUntil(() -> count(list) == 3);
		int top = list.getHeaderViewsCount();
		// The third good has no tag, so its tag view is hidden.
		View plain = row(list, top + 2);
		assertEquals(View.GONE, plain.findViewById(R.id.ID_TXT_TYPE).getVisibility());
		// a row without a tag, recycled for one with a tag, shows the tag again
		View reused = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, plain, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ID_TXT_TYPE).getVisibility());

		// find returns the backend's own row, so setting salecount changes what the next reply
		// sends.
		JSONObject goods = TestSupport.backend.find("goods", "id", 1);
		goods.put("salecount", "357");
		l.onRefresh();
		waitUntil(() -> text(row(list, top), R.id.ID_TXT_CRUN).equals("357"));
		// eleven goods are two pages: ten, and load-more adds the eleventh below them
		for (int id = 100; id < 108; id++) {
			// Copies of good 1 with ids 100 to 107 bring the total to 3 + 8 = 11 goods.
			TestSupport.backend.table("goods").put(new JSONObject(goods.toString()).put("id", id));
		}
		l.onRefresh();
		// The first page holds at most ten rows.
		waitUntil(() -> count(list) == 10);
		l.onLoadMore();
		waitUntil(() -> count(list) == 11);
		// Position top + 1 is the second data row, good 5; top + 10 is the eleventh, the last
		// copy, 107.
		assertEquals("5", ((RequestResult.shoplistinfo) list.getItemAtPosition(top + 1)).id);
		assertEquals("107", ((RequestResult.shoplistinfo) list.getItemAtPosition(top + 10)).id);

		click(list, top + 1);
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(Fragmen_goosinfo.class.getName(), i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("paramid"));
		// The product screen receives the good's id, a price of 329.0 and the category name.
		assertEquals(329.0, i.getDoubleExtra("custommoney", 0), 0);
		assertEquals("机油", i.getStringExtra("param_name"));

		// A category without goods shows the empty text.
		FragmenShoplistinfo none = open(FragmenShoplistinfo.class, "paramid", "999", "param_name", "无");
		waitUntil(() -> none.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);

		// a failed pull-to-refresh stops its indicator
		TestSupport.stopBackend();
		TestSupport.pull(list);
		waitUntil(() -> KernelManager.getErrorMsg(l, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
		// Builds the header through the adapter to read its progress bar.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	@Test
	public void pictureParametersReviewsAndFirstComments() throws Exception {
		FragmentShopjuan picture = open(FragmentShopjuan.class, "paramid", "1");
		ImageView photo = (ImageView) picture.findViewById(R.id.ID_TXT_HPOTO);
		// The picture screen counts as loaded once its image view has a drawable.
		waitUntil(() -> photo.getDrawable() != null);

		FragmentParameter p = open(FragmentParameter.class, "paramid", "1");
		// both went through Activity.onCreate
		assertTrue(created.contains(picture) && created.contains(p));
		// The brand field filling in marks the parameters reply as bound.
		waitUntil(() -> text(p.getWindow().getDecorView(), R.id.ID_TXT_MY_FREE_CARDS_NUM).equals("美孚"));
		View v = p.getWindow().getDecorView();
		assertEquals("5W-30", text(v, R.id.ID_TXT_XH));
		assertEquals("全合成机油", text(v, R.id.ID_TXT_KS));
		assertEquals("美国", text(v, R.id.ID_TXT_ADDRESS));

		FragmentCommentlist reviews = open(FragmentCommentlist.class, "paramid", "1");
		ListView list = (ListView) reviews.findViewById(R.id.ID_LIST_VIEW);
		// Product 1 has two reviews.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("小李", text(row(list, 0), R.id.ID_TXT_SHOP_NAME));
		assertEquals("物流很快，包装完好。", text(row(list, 0), R.id.ID_TXT_CINTENT));
		// The first review's rating bar shows 4.
		assertEquals(4.0f, ((RatingBar) row(list, 0).findViewById(R.id.ID_RATING_SCORE)).getRating(), 0);
		assertEquals(View.GONE, reviews.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());

		FragmentShopCommentlist first = open(FragmentShopCommentlist.class, "paramid", "1");
		assertTrue(created.contains(first));
		ListView comments = (ListView) first.findViewById(R.id.ID_LIST_VIEW);
		waitUntil(() -> comments.getChildCount() == 2);
		// The first comments list shows the phone as the name, the full timestamp and an image.
		assertEquals("13800138000", text(row(comments, 0), R.id.ID_TXT_SHOP_NAME));
		assertEquals("正品机油，发动机安静多了。", text(row(comments, 0), R.id.ID_TXT_CINTENT));
		assertEquals("2016-03-02 10:21:00", text(row(comments, 0), R.id.ID_TXT_TIME));
		assertNotNull(((ImageView) row(comments, 0).findViewById(R.id.ID_IMG_PASER)).getDrawable());
	}

	@Test
	public void reviewsShowTheEmptyViewUntilAnOrderCommentJoinsThem() throws Exception {
		// Product 12 has no reviews yet.
		FragmentCommentlist none = open(FragmentCommentlist.class, "paramid", "12");
		waitUntil(() -> none.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility() == View.VISIBLE);

		// A comment stored against paramid 12 by user 2 joins the reviews.
		TestSupport.backend.table("comments").put(new JSONObject().put("paramid", "12").put("userid", 2)
				.put("content", "做工很好").put("agree", 5.0).put("server", 5.0).put("date", "2016-06-01 10:00:00"));
		FragmentCommentlist one = open(FragmentCommentlist.class, "paramid", "12");
		ListView list = (ListView) one.findViewById(R.id.ID_LIST_VIEW);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("做工很好", text(row(list, 0), R.id.ID_TXT_CINTENT));
		// The list shows the reviewer's name rather than the user id.
		assertEquals("小李", text(row(list, 0), R.id.ID_TXT_SHOP_NAME));
	}

	@Test
	public void moreShowsTheEntrysCategoriesAndOpensOne() throws Exception {
		// Entry 1 with indexid 4 loads five categories and the two items of the category shown
		// first.
		Intent i = new Intent().putExtra("id", 1).putExtra("indexid", 4);
		Fragment_shop_more m = Robolectric.buildActivity(Fragment_shop_more.class, i).setup().get();
		ListView groups = (ListView) m.findViewById(R.id.ID_LIST_CLASS);
		ListView items = (ListView) m.findViewById(R.id.ID_LIST_PROJECT);
		waitUntil(() -> groups.getChildCount() == 5 && items.getChildCount() == 2);
		assertEquals("座垫", text(row(items, 0), R.id.ID_TXT_SCORE));

		// Clicking the second category reloads the items list.
		click(groups, 1);
		waitUntil(() -> text(row(items, 0), R.id.ID_TXT_SCORE).equals("行车记录仪"));
		click(items, 1);
		Intent list = shadowOf(m).getNextStartedActivity();
		assertEquals(FragmenShoplistinfo.class.getName(), list.getComponent().getClassName());
		// The item's id and name are passed as the list's paramid and title.
		assertEquals("105", list.getStringExtra("paramid"));
		assertEquals("车载充电器", list.getStringExtra("param_name"));

		// the first reply's own dismiss leaves the preselected category's request running: its slow failure shows
		TestSupport.backend.on(30021, p -> {
			// The one-second delay makes this handler's failure arrive late, after the other
			// reply.
			Thread.sleep(1000);
			throw new IllegalStateException("down");
		});
		// Toasts from earlier screens must not satisfy the wait.
		ShadowToast.reset();
		Fragment_shop_more again = Robolectric.buildActivity(Fragment_shop_more.class, i).setup().get();
		waitUntil(() -> KernelManager.getErrorMsg(again, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failuresAndAMissingPictureAreReported() throws Exception {
		// Product 99 has no picture: a dialog appears, then the photo block is hidden and the
		// empty text shown.
		FragmentShopjuan picture = open(FragmentShopjuan.class, "paramid", "99");
		AlertDialog d = TestSupport.dialog();
		assertEquals(picture.getString(R.string.no_event), shadowOf(d).getMessage().toString());
		TestSupport.ok(d);
		assertEquals(View.GONE, picture.findViewById(R.id.Linear_photo).getVisibility());
		assertEquals(View.VISIBLE, picture.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());

		// Each listed message id is made to fail in the backend before the screens below are
		// opened.
		for (int message : new int[] {30002, 30012, 30010, 30006, 30023, 30013, 30014, 30017, 30020, 40007}) {
			TestSupport.backend.on(message, p -> {
				throw new IllegalStateException("down");
			});
		}
		ProductAllActivity a = open(ProductAllActivity.class);
		// The categories screen reports these failures as a server error, while the screens below
		// show the network error.
		waitUntil(() -> KernelManager.getErrorMsg(a, IConstants.ERROR_SERVER).equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.login(1, "13800138000");
		for (Class<? extends Activity> c : Arrays.asList(FragmenShoplistinfo.class, Fragmen_goosinfo.class,
				Fragmen_shop_details.class, FragmentShopjuan.class, FragmentParameter.class, FragmentCommentlist.class,
				FragmentShopCommentlist.class, Fragment_shop_more.class, FragmentFreeBuyOrder.class)) {
			// Cleared for each screen so each wait needs that screen's own toast.
			ShadowToast.reset();
			// All nine screens get the same paramid and param_name.
			Activity s = open(c, "paramid", "101", "param_name", "机油");
			waitUntil(() -> KernelManager.getErrorMsg(s, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
			if (s instanceof Fragmen_shop_details) {
				// buying without the loaded detail stays on the screen
				s.findViewById(R.id.ID_BTN_BUY).performClick();
				// No started activity means the buy click was ignored.
				assertNull(shadowOf(s).getNextStartedActivity());
			}
		}
	}
}
