/*
 * Tests the car picker FragmentCar against the test backend: the brand list in A-Z order, a
 * brand's models grouped under index letters, the side letter bar with its floating letter
 * overlay, choosing a model, and the empty and failure paths. Helpers tap a brand and wait for its
 * model rows, and gather the overlays from the window manager shadow. A chosen model is checked in
 * four places: the picker's result code, the stored carName preference, the user record on the
 * backend, and the me tab once the result is passed back.
 */
package com.quadenex.me;

import static com.quadenex.TestSupport.prefs;
import static com.quadenex.TestSupport.backend;
import static com.quadenex.TestSupport.waitUntil;
import static com.quadenex.me.Me.rows;
import static com.quadenex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.FragmentCar;
import com.quadenex.kernel.KernelManager;

import backend.Backend;

/** The user's car: brands A-Z, a brand's models by letter with the letter bar, choosing one. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

	@Before
	public void up() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void down() {
		TestSupport.stopBackend();
	}

	/** Taps the brand and waits for its models. */
	private static List<View> models(FragmentCar car, int brand, int count) throws Exception {
		ListView brands = (ListView) car.findViewById(R.id.listview1);
		brands.performItemClick(rows(brands).get(brand), brand, brand);
		ListView models = (ListView) car.findViewById(R.id.contact_list);
		// The wait is for exactly count rows, so the previous brand's list, which has a different
		// size, is not mistaken for the new one.
		waitUntil(() -> rows(models).size() == count);
		return rows(models);
	}

	/** The letter overlays FragmentCar has put on screen. */
	private static List<TextView> overlays(FragmentCar car) {
		List<TextView> out = new ArrayList<TextView>();
		// The overlay is added to the window manager rather than to the layout, so it is found
		// only through the shadow's view list, filtered to TextViews.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(car.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof TextView) {
				out.add((TextView) v);
			}
		}
		return out;
	}

	@Test
	public void chooseACarFromTheMeTab() throws Exception {
		TestSupport.login(1, "13800138000");
		ActivityMain main = Me.meTab();
		Intent open = Me.tap(main, R.id.ID_TXT_CAR);
		FragmentCar car = Robolectric.buildActivity(FragmentCar.class, open).setup().get();
		ListView brands = (ListView) car.findViewById(R.id.listview1);
		// The starting data holds six brands, shown sorted by the initial letter of their names.
		waitUntil(() -> rows(brands).size() == 6);
		String[] az = { "奥迪", "宝马", "本田", "大众", "丰田", "现代" };
		for (int i = 0; i < az.length; i++) {
			assertEquals(az[i], text(rows(brands).get(i), R.id.tv_comment_reply_text));
		}

		// Brand row 3 has five models, each under its own letter.
		List<View> vw = models(car, 3, 5);
		String[][] byLetter = { { "B", "宝来" }, { "L", "朗逸" }, { "P", "帕萨特" }, { "S", "速腾" }, { "T", "途观" } };
		for (int i = 0; i < byLetter.length; i++) {
			assertEquals(byLetter[i][0], text(vw.get(i), R.id.alpha));
			assertEquals(byLetter[i][1], text(vw.get(i), R.id.ID_TXT_INFO));
		}
		View bar = car.findViewById(R.id.ContactLetterListView);
		// The bar has 27 equal slots, with # in slot 0 and A to Z in 1 to 26, so P is slot 16.
		// 16.5/27 of the height hits the centre of that slot rather than an edge.
		float y = bar.getHeight() * 16.5f / 27; // "#", A..Z: P is the 17th
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("P", overlays(car).get(0).getText().toString());
		assertEquals(View.VISIBLE, overlays(car).get(0).getVisibility());

		// Switching brand reuses the single overlay. This brand's first model sorts under #.
		List<View> bmw = models(car, 1, 2);
		assertEquals("#", text(bmw.get(0), R.id.alpha));
		assertEquals(1, overlays(car).size());
		((ListView) car.findViewById(R.id.contact_list)).performItemClick(bmw.get(1), 1, 1);
		// Choosing a model saves it on the backend, sets result code 1 and stores the model name
		// as carName. The backend then holds carid 202 and the longer carname.
		Me.answered("车型设置成功");
		assertEquals(1, shadowOf(car).getResultCode());
		assertEquals("X1", prefs().getString("carName", ""));
		JSONObject u = backend.find("users", "userid", 1);
		assertEquals(202, u.getInt("carid"));
		assertEquals("宝马 X1 2015款", u.getString("carname"));

		// Passing the result back to the main screen updates its car line to the model name.
		shadowOf(main).receiveResult(open, 1, shadowOf(car).getResultIntent());
		assertEquals("X1", text(main.findViewById(R.id.fragment), R.id.TXT_CARINFO));
	}

	@Test
	public void modelsThatDoNotParseLeaveTheScreenUp() throws Exception {
		// The model method replies with a bare string in place of model objects, so parsing fails.
		// The progress dialog must still close, and the model list stays empty.
		backend.on(40014, p -> Backend.reply(1, "").put("carlist", new JSONArray().put("X1")));
		FragmentCar car = Robolectric.buildActivity(FragmentCar.class).setup().get();
		ListView brands = (ListView) car.findViewById(R.id.listview1);
		waitUntil(() -> rows(brands).size() == 6);
		brands.performItemClick(rows(brands).get(1), 1, 1);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows((ListView) car.findViewById(R.id.contact_list)).size());
	}

	@Test
	public void aBrandWithoutModelsOrAServerErrorSaysSoAndTheNextBrandShowsItsModels() throws Exception {
		TestSupport.login(1, "13800138000");
		// A brand written straight into the table has no models. As the seventh row, tapping it
		// gives the no-info dialog, hides the list and shows the empty notice.
		backend.table("carbrands").put(new JSONObject().put("pid", "9").put("pname", "雪铁龙"));
		FragmentCar car = Robolectric.buildActivity(FragmentCar.class).setup().get();
		waitUntil(() -> rows((ListView) car.findViewById(R.id.listview1)).size() == 7);
		ListView brands = (ListView) car.findViewById(R.id.listview1);
		brands.performItemClick(rows(brands).get(6), 6, 6);
		Me.answered(car.getString(R.string.no_car_info));
		assertEquals(View.GONE, car.findViewById(R.id.contact_list).getVisibility());
		assertEquals(View.VISIBLE, car.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());
		// A brand that does have models switches both views back.
		models(car, 1, 2);
		assertEquals(View.VISIBLE, car.findViewById(R.id.contact_list).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.ID_TXT_INFO_NULL).getVisibility());

		// When the model method throws, the failure ends in the network error toast rather than a
		// dialog.
		backend.on(40014, p -> {
			throw new IllegalStateException("down");
		});
		brands.performItemClick(rows(brands).get(0), 0, 0);
		waitUntil(() -> KernelManager.getErrorMsg(car, IConstants.ERROR_NETWORK).equals(ShadowToast.getTextOfLatestToast()));
	}
}
