/*
 * Tests the city picker against a backend started once for the class, with 北京市 saved as the
 * current city before each open. The first test checks the located city and the saved one, the
 * cities grouped under letter headers, and the side letter bar. The bar scrolls the list and shows
 * a letter overlay that hides after a delay, and picking a city saves it and closes the picker.
 * The second test makes the city-list request return a reply the screen cannot read, then a
 * refusal, then stops the backend to get the network error.
 */
package com.quadenex.home;

import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.TestSupport.prefs;
import static com.quadenex.home.HomeTabTest.rowText;
import static com.quadenex.TestSupport.text;
import static com.quadenex.home.HomeTabTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.me.MyLetterListView;
import com.quadenex.activitys.wash.FragmentCity;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

/** The city picker: the located city, the cities under their letters, the letter bar, picking one. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	private static FragmentCity open() {
		// The city is committed before the activity is built, so the screen reads it when it
		// starts.
		prefs().edit().putString("cityName", "北京市").commit();
		return Robolectric.buildActivity(FragmentCity.class).setup().get();
	}

	@Test
	public void citiesUnderTheirLettersWithTheLetterBar() throws Exception {
		FragmentCity a = open();
		AdapterView<?> cities = view(a, R.id.contact_list);
		waitUntil(() -> cities.getChildCount() > 0);
		// gps shows the located city, while TXT_CITY shows the saved one.
		assertEquals("西安市", text(a, R.id.gps));
		assertEquals("北京市", text(a, R.id.TXT_CITY));
		assertEquals(20, cities.getAdapter().getCount());
		assertEquals("B", rowText(cities, 0, R.id.alpha));
		assertEquals("北京市", rowText(cities, 0, R.id.ID_TXT_INFO));
		assertEquals("宝鸡市", rowText(cities, 1, R.id.ID_TXT_INFO));
		// The second row shares the letter B with the row above, so its header is hidden. Only the
		// first row of each letter shows one.
		assertEquals(View.GONE, cities.getChildAt(1).findViewById(R.id.alpha).getVisibility());
		assertEquals("C", rowText(cities, 2, R.id.alpha));

		MyLetterListView bar = (MyLetterListView) a.findViewById(R.id.ContactLetterListView);
		// The bar is split into 27 equal bands, "#" then A–Z. H sits at index 8, and +0.5 aims at
		// the band's centre; for a bar 540 tall, y = 540 × 8.5 / 27 = 170.
		float y = bar.getHeight() * (8 + 0.5f) / 27; // "#", A..Z: H is the 9th
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// After the touch, the list is scrolled so the first visible row is the H header.
		assertEquals("H", rowText(cities, cities.getFirstVisiblePosition(), R.id.alpha));
		assertEquals("杭州市", rowText(cities, cities.getFirstVisiblePosition(), R.id.ID_TXT_INFO));
		// The letter overlay is a TextView added straight to the window manager, so it is found
		// among the shadow's views rather than in the layout.
		TextView overlay = (TextView) ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews().stream()
				.filter(v -> v instanceof TextView).findFirst().get();
		assertEquals("H", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// After 1600 ms the overlay must be hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, overlay.getVisibility());

		int pos = cities.getFirstVisiblePosition();
		// Clicking the row saves it as cityName and finishes the picker.
		cities.performItemClick(null, pos, pos);
		assertEquals("杭州市", prefs().getString("cityName", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreadableRefusedOrUnreachableList() throws Exception {
		// The reply has the success code 1, but its citylist holds bare strings. The screen hides
		// its progress dialog and never sets an adapter.
		TestSupport.backend.on(30008, p -> Backend.reply(1, "").put("citylist", new JSONArray().put("北京市")));
		FragmentCity u = open();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((AdapterView<?>) view(u, R.id.contact_list)).getAdapter());

		// A refusal with code 0 shows the no_order string from resources, not the message the
		// backend sent.
		TestSupport.backend.on(30008, p -> Backend.reply(0, "没有城市"));
		FragmentCity a = open();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(R.string.no_order).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// With the backend stopped, the picker shows the network error toast. The finally block
		// restarts the backend for the remaining tests and for down().
		TestSupport.stopBackend();
		try {
			FragmentCity b = open();
			waitUntil(() -> KernelManager.getErrorMsg(b, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestSupport.startBackend();
		}
	}
}
