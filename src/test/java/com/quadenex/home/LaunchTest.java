/*
 * Tests the app launch: the splash, the three-page intro it leads to on the first start, and
 * switching between ActivityMain's four tabs. The backend runs once for the class. The intro test
 * runs the splash twice in one test, and the second run, after the intro has been through, must go
 * straight to the main screen. The tab test clicks each tab button and checks that exactly one
 * page in the fragment box is visible and that its title matches.
 */
package com.quadenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.ActivityWelcome;
import com.quadenex.activitys.Welcome;

/** The launch (splash, the intro on the first start only) and the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void up() throws Exception {
		TestSupport.startBackend();
	}

	@AfterClass
	public static void down() {
		TestSupport.stopBackend();
	}

	/**
	 * Loops on wall-clock time. Each pass moves the main looper ahead 50 ms, then sleeps 20 ms so
	 * that replies from background threads can post to it; ms is real time, not looper time.
	 */
	static void settle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Starts the splash and returns the screen it moves on to. */
	private static Intent splash() throws Exception {
		Activity a = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		// The splash must move on and finish within 3 seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void introOnFirstStartThenStraightToMain() throws Exception {
		Intent intro = splash();
		assertEquals(Welcome.class.getName(), intro.getComponent().getClassName());
		Welcome w = Robolectric.buildActivity(Welcome.class, intro).setup().get();
		ViewPager pager = (ViewPager) w.findViewById(R.id.vp);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 1; i < 3; i++) {
			pager.setCurrentItem(i);
			// 40 frames of 16 ms give about 640 ms per page. The decor view is drawn each frame so
			// the pager's scroll runs.
			for (int f = 0; f < 40; f++) { // frames drawn as the screen would, which run the pager's scroll
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				w.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
			}
		}
		// Reaching the last page (index 2) makes the intro start the main screen and finish.
		assertEquals(ActivityMain.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());

		// The second splash skips the intro.
		assertEquals(ActivityMain.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void theFourTabsSwitch() throws Exception {
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		settle(200);
		assertTrue(shown(a).findViewById(R.id.ID_SHOP_HOME) != null);
		// The two arrays pair up, so tab button i must show title i.
		int[] tabs = { R.id.btn_event, R.id.btn_bbs, R.id.btn_me };
		int[] titles = { R.string.events, R.string.bbs, R.string.me };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			settle(200);
			assertEquals(a.getString(titles[i]), ((TextView) shown(a).findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		}
		a.findViewById(R.id.btn_first).performClick();
		settle(200);
		assertTrue(shown(a).findViewById(R.id.ID_SHOP_HOME) != null);
	}

	/** The one tab page that is showing. */
	private static View shown(Activity a) {
		ViewGroup box = (ViewGroup) a.findViewById(R.id.fragment);
		View shown = null;
		// Fails if more than one child of the fragment box is visible.
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertTrue("two tabs showing", shown == null);
				shown = box.getChildAt(i);
			}
		}
		return shown;
	}
}
