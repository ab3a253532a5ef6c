/*
 * Tests ActivityMain's home tab against a backend started once for the class. open saves a city,
 * builds the main screen, and waits until the icon grid, the parts grid and the specials strip
 * have loaded. Tests then click these views and check the Intent started next. The located city is
 * 西安市 in every test, so saving another city makes the screen offer to switch. CityPickerTest
 * reuses the view and rowText helpers.
 */
package com.quadenex.home;

import static com.quadenex.TestSupport.prefs;
import static com.quadenex.TestSupport.next;
import static com.quadenex.TestSupport.text;
import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActiveActivity;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.MipcaActivityCapture;
import com.quadenex.activitys.me.EventZeroActivity;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.ProductAllActivity;
import com.quadenex.activitys.publics.FragmenShoplist;
import com.quadenex.activitys.publics.FragmenShoplistinfo;
import com.quadenex.activitys.publics.Fragmen_shop_details;
import com.quadenex.activitys.wash.FragmentCity;
import com.quadenex.activitys.wash.FragmentFreeMapShops;
import com.quadenex.activitys.wash.Fragment_shop_more;
import com.quadenex.bean.PhoneContact;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

/** The home tab for the saved city (the AMap stand-in locates the device in 西安市, 雁塔区). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/** The main screen on its home tab with that city saved (null: none), once the home data shows. */
	static ActivityController<ActivityMain> open(String city) throws Exception {
		if (city != null) {
			prefs().edit().putString("cityName", city).commit();
		}
		// The controller is returned so tests can pause, resume or destroy the screen later.
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain a = c.get();
		// Each part of the home data is checked in its own way: the icon adapter count, the parts
		// adapter being set, and specials rows laid out on screen.
		waitUntil(() -> view(a, R.id.ID_SHOP_HOME).getCount() == 12 && view(a, R.id.gridView3).getAdapter() != null
				&& view(a, R.id.ListView2).getChildCount() > 0);
		return c;
	}

	@SuppressWarnings("unchecked")
	static <T extends AdapterView<?>> T view(Activity a, int id) {
		// The unchecked cast lets the caller choose the type. A wrong type fails with
		// ClassCastException where the result is assigned.
		return (T) a.findViewById(id);
	}

	/** The item's row as the list shows it (the parts grid and the specials strip). */
	static String rowText(AdapterView<?> list, int position, int id) {
		// getChildAt indexes visible rows only, so the first visible position is subtracted.
		// Position 9 with row 8 first on screen gives child 1.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCitysHomeAndBannersAdvanceAndOpen() throws Exception {
		ActivityMain a = open("西安市").get();
		assertEquals("西安市", text(a, R.id.gps));
		AdapterView<?> icons = view(a, R.id.ID_SHOP_HOME);
		assertEquals("洗车", rowText(icons, 0, R.id.ID_TXT_NAMEE));
		// The last of the 12 icons is "查看更多", which opens all products.
		assertEquals("查看更多", rowText(icons, 11, R.id.ID_TXT_NAMEE));
		AdapterView<?> specials = view(a, R.id.ListView2);
		assertEquals(4, specials.getAdapter().getCount());
		assertEquals("美孚1号全合成机油 5W-30 4L", rowText(specials, 0, R.id.ID_NAME));
		assertEquals("298.0", rowText(specials, 0, R.id.money));
		// The second price is shown with a ￥ prefix, unlike the plain money field.
		assertEquals("￥398.0", rowText(specials, 0, R.id.ID_TXT_MONER));
		AdapterView<?> parts = view(a, R.id.gridView3);
		assertEquals(10, parts.getAdapter().getCount());
		assertEquals("机油", rowText(parts, 0, R.id.ID_TXT_SCORE));

		ViewPager pager = (ViewPager) a.findViewById(R.id.vp);
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.indicator);
		assertEquals(3, dots.getChildCount());
		// Clicking the first banner page opens ActiveActivity with that event's text and an image
		// URL built on Backend.IMG.
		pager.getChildAt(0).performClick();
		Intent banner = next(a, ActiveActivity.class);
		assertEquals("新用户0元洗车", banner.getStringExtra("atxt"));
		assertEquals(Backend.IMG + "event1.png", banner.getStringExtra("simg"));

		// The pager advances by itself. The dots show the on drawable for the current page and the
		// off drawable for the rest, and are compared by ConstantState because each getDrawable
		// call returns a new instance.
		waitUntil(() -> pager.getCurrentItem() == 1);
		assertEquals(a.getDrawable(R.drawable.pageindicator_on8).getConstantState(), dots.getChildAt(1).getBackground().getConstantState());
		assertEquals(a.getDrawable(R.drawable.pageindicator_off8).getConstantState(), dots.getChildAt(0).getBackground().getConstantState());
	}

	@Test
	public void iconsOpenShopListsMapsAndAllParts() throws Exception {
		ActivityMain a = open("西安市").get();
		AdapterView<?> icons = view(a, R.id.ID_SHOP_HOME);
		// Icons 0 and 6 open the shop list with paramid pos + 1, the saved city and saletypeid
		// "1".
		for (int pos : new int[] { 0, 6 }) {
			icons.performItemClick(null, pos, pos);
			Intent i = next(a, FragmenShoplist.class);
			assertEquals(String.valueOf(pos + 1), i.getStringExtra("paramid"));
			assertEquals(pos == 0 ? "洗车" : "救援", i.getStringExtra("param_name"));
			assertEquals("西安市", i.getStringExtra("cityName"));
			assertEquals("1", i.getStringExtra("saletypeid"));
		}
		// Icons 7 and 10 open the map with station names built from the located district.
		icons.performItemClick(null, 7, 7);
		Intent map = next(a, FragmentFreeMapShops.class);
		assertEquals("雁塔区加油站", map.getStringExtra("station"));
		assertEquals("西安市", map.getStringExtra("city"));
		icons.performItemClick(null, 10, 10);
		assertEquals("雁塔区充电站", next(a, FragmentFreeMapShops.class).getStringExtra("station"));
		icons.performItemClick(null, 11, 11);
		next(a, ProductAllActivity.class);
	}

	@Test
	public void specialsPartsAndPromosOpenTheirScreens() throws Exception {
		ActivityMain a = open("西安市").get();
		view(a, R.id.ListView2).performItemClick(null, 0, 0);
		Intent special = next(a, Fragmen_shop_details.class);
		assertEquals("1", special.getStringExtra("paramid"));
		assertEquals("美孚1号全合成机油 5W-30 4L", special.getStringExtra("param_name"));
		assertEquals(298.0, special.getDoubleExtra("param_memony", 0), 0);

		view(a, R.id.gridView3).performItemClick(null, 1, 1);
		Intent parts = next(a, FragmenShoplistinfo.class);
		assertEquals("102", parts.getStringExtra("paramid"));
		assertEquals("机油滤清器", parts.getStringExtra("param_name"));

		// Each row holds the clicked view's id, the expected id extra and the expected indexid
		// extra.
		int[][] more = { { R.id.IMAGE_TRIP, 1, 4 }, { R.id.id_shop_moery, 2, 3 }, { R.id.ID_TXT_QUANBU, 0, 0 } };
		for (int[] m : more) {
			a.findViewById(m[0]).performClick();
			Intent i = next(a, Fragment_shop_more.class);
			assertEquals(m[1], i.getIntExtra("id", -1));
			assertEquals(m[2], i.getIntExtra("indexid", -1));
		}
		a.findViewById(R.id.id_morey).performClick();
		assertEquals("西安市", next(a, EventZeroActivity.class).getStringExtra("cityName"));
	}

	@Test
	public void locatedCityIsOfferedAndTakenOnlyWhenAccepted() throws Exception {
		ActivityMain a = open("北京市").get();
		// 北京市 has 3 specials and 西安市 has 4, so the count shows which city's data is loaded.
		assertEquals(3, view(a, R.id.ListView2).getAdapter().getCount());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("西安市"));
		// Accepting the offer reloads the home data for the located city, saves it, and sends it
		// on to later screens.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> view(a, R.id.ListView2).getAdapter().getCount() == 4);
		assertEquals("西安市", text(a, R.id.gps));
		assertEquals("西安市", prefs().getString("cityName", ""));
		a.findViewById(R.id.id_morey).performClick();
		assertEquals("西安市", next(a, EventZeroActivity.class).getStringExtra("cityName"));

		ActivityMain b = open("北京市").get();
		// Declining keeps both the label and the saved city as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("北京市", text(b, R.id.gps));
		assertEquals("北京市", prefs().getString("cityName", ""));

		// With nothing saved, the located city is shown and saved.
		prefs().edit().clear().commit();
		ActivityMain c = open(null).get();
		assertEquals("西安市", text(c, R.id.gps));
		assertEquals("西安市", prefs().getString("cityName", ""));
		c.findViewById(R.id.id_morey).performClick();
		assertEquals("西安市", next(c, EventZeroActivity.class).getStringExtra("cityName"));
	}

	@Test
	public void theBannerTickerEndsWithTheScreen() throws Exception {
		ActivityController<ActivityMain> c = open("西安市");
		waitUntil(() -> ((ViewPager) c.get().findViewById(R.id.vp)).getAdapter() != null);
		// Reads the first fragment's myThread field by reflection to reach the thread that ticks
		// the banner.
		Thread ticker = ReflectionHelpers.getField(((Fragment[]) ReflectionHelpers.getField(c.get(), "mFragments"))[0], "myThread");
		assertTrue(ticker.isAlive());
		// Destroying the screen must end that thread, which the test polls for.
		c.pause().stop().destroy();
		waitUntil(() -> !ticker.isAlive());
	}

	@Test
	public void cityLabelOpensThePickerAndThePickedCityIsLoaded() throws Exception {
		ActivityController<ActivityMain> main = open("西安市");
		ActivityMain a = main.get();
		a.findViewById(R.id.gps).performClick();
		FragmentCity picker = Robolectric.buildActivity(FragmentCity.class, next(a, FragmentCity.class)).setup().get();
		AdapterView<?> cities = view(picker, R.id.contact_list);
		waitUntil(() -> cities.getAdapter() != null);
		// The loop has no end bound and stops at the first row named 上海市.
		for (int i = 0;; i++) {
			if ("上海市".equals(((PhoneContact) cities.getAdapter().getItem(i)).getName())) {
				cities.performItemClick(null, i, i);
				break;
			}
		}
		assertTrue(picker.isFinishing());
		// A pause and resume makes the home tab reread the saved city; 上海市 loads 2 specials.
		main.pause().resume();
		waitUntil(() -> "上海市".equals(text(a, R.id.gps)) && view(a, R.id.ListView2).getAdapter().getCount() == 2);
	}

	@Test
	public void scanNeedsLogin() throws Exception {
		ActivityMain a = open("西安市").get();
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		assertEquals("您还没有登录！请先登录...", ShadowToast.getTextOfLatestToast());
		// The scan button sends id 3 to Login, and once signed in it opens the scanner with
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(3, next(a, Login.class).getIntExtra("id", 0));

		TestSupport.login(1, "13800138000");
		a.findViewById(R.id.RIGHT_TITLE).performClick();
		assertTrue((next(a, MipcaActivityCapture.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void unreachableBackendShowsTheNetworkError() throws Exception {
		// Without a backend, the home tab shows the network error in an alert dialog rather than a
		// toast. The finally block restarts the backend.
		TestSupport.stopBackend();
		try {
			prefs().edit().putString("cityName", "西安市").commit();
			ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
			String msg = KernelManager.getErrorMsg(a, IConstants.ERROR_NETWORK);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			TestSupport.startBackend();
		}
	}
}
