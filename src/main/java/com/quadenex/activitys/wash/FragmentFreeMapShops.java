/*
 * Reads the search words and the city from the intent and asks for a single location fix. When the
 * fix arrives, it marks the user and starts an asynchronous POI search bounded by a 5000 m circle
 * around that point. Each place found becomes a marker with its title and snippet. Nothing is
 * searched before the fix arrives, and a failed or empty search shows only a toast.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quadenex.R;

/**
 * Map mode of the home icons: locates the user, then searches the places named by "station"
 * (district + kind) in "city" within 5 km of the user and marks them, and the user, on the map.
 */
public class FragmentFreeMapShops extends Activity implements View.OnClickListener, AMapLocationListener,
		PoiSearch.OnPoiSearchListener {

	private String station;
	private String city;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_map_shops);
		init();
	}

	private void init() {
		station = getIntent().getStringExtra("station");
		city = getIntent().getStringExtra("city");
		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.mappoistion);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		aMap = ((MapView) findViewById(R.id.map)).getMap();

		AMapLocationClient locationClient = new AMapLocationClient(this);
		locationClient.setLocationListener(this);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		// With once-location, the client delivers one fix and stops, so the search runs once per
		// screen.
		locationOption.setOnceLocation(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Log.i("FragmentFreeMapShops", station + " in " + city + " near " + aMapLocation);
		aMap.addMarker(new MarkerOptions()
				.position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
				.title(getString(R.string.mypoistion)));
		// The station text is the keyword, the category is left empty, and the results are limited
		// to the given city.
		PoiSearch search = new PoiSearch(this, new PoiSearch.Query(station, "", city));
		// 5000 is the radius in metres around the user's fix.
		search.setBound(new PoiSearch.SearchBound(
				new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 5000));
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 1000 is the search success code. Checking it first keeps a failed search's result from
		// being read, and no markers are added.
		if (rCode != 1000 || result.getPois().isEmpty()) {
			Toast.makeText(this, "附近没有找到相关地点", Toast.LENGTH_SHORT).show();
			return;
		}
		// Adds one marker per place at its coordinates, showing its title and snippet when tapped.
		for (PoiItem item : result.getPois()) {
			aMap.addMarker(new MarkerOptions()
					.position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
					.title(item.getTitle()).snippet(item.getSnippet()));
		}
	}
}
