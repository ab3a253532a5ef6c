/*
 * Robolectric tests that launch the place map with a search keyword and a city as string extras,
 * then poll until markers or a toast appear, because search results arrive asynchronously. One
 * test checks the marker titles in order, and the other checks that a search with no hits still
 * leaves exactly one marker.
 */
package com.quadenex.shop;

import static com.quadenex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.quadenex.R;
import com.quadenex.activitys.wash.FragmentFreeMapShops;

/** The map of places of a kind near the user (FragmentFreeMapShops), as home icons 7-10 open it. */
@RunWith(RobolectricTestRunner.class)
public class MapShopsTest {

	/**
	 * Builds the activity and runs its setup (create, start, resume) with the keyword and city as
	 * extras, so each test gets a fresh instance.
	 */
	private static FragmentFreeMapShops open(String station, String city) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentFreeMapShops.class)
				.putExtra("station", station).putExtra("city", city);
		return Robolectric.buildActivity(FragmentFreeMapShops.class, i).setup().get();
	}

	@Test
	public void marksTheUserAndThePlacesOfThatKindNearby() throws Exception {
		AMap map = ((MapView) open("雁塔区加油站", "西安市").findViewById(R.id.map)).getMap();
		// Three markers means the user's own marker, titled 我的位置, plus two places; polling avoids
		// asserting before the search answer arrives.
		waitUntil(() -> map.getMapScreenMarkers().size() == 3);
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		assertEquals("[我的位置, 中国石化小寨加油站, 中国石油雁塔路加油站]", titles.toString());
	}

	@Test
	public void saysSoWhenThereIsNoneNearby() throws Exception {
		AMap map = ((MapView) open("东城区4S店", "北京市").findViewById(R.id.map)).getMap();
		waitUntil(() -> "附近没有找到相关地点".equals(ShadowToast.getTextOfLatestToast()));
		// Waiting for the toast first means the marker count is read after the empty search has
		// finished.
		assertEquals(1, map.getMapScreenMarkers().size());
	}
}
