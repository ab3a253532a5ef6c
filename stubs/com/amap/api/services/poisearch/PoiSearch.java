/*
 * Stand-in for the AMap place search (com.amap.api.services.poisearch, an online service; the SDK is
 * not on Maven Central). It searches the data file amap-places.tsv (stubs/): a place matches when
 * it is in the query's city (any city when none is given) and the keyword names its kind or is part
 * of its name; with a bound, only places within the radius, nearest first. The answer reaches the
 * listener on the main thread with code 1000 (success).
 */
package com.amap.api.services.poisearch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		final String mKeyword;
		final String mCity;

		public Query(String keyword, String type, String city) {
			mKeyword = keyword == null ? "" : keyword;
			mCity = city;
		}
	}

	public static class SearchBound {
		final LatLonPoint mCenter;
		final int mRadius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			mCenter = center;
			mRadius = radiusInMeters;
		}
	}

	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(search());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPoiSearched(result, 1000);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("/amap-places.tsv"), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				// name, kind, city, address, latitude, longitude
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 6) {
					continue;
				}
				boolean inCity = mQuery.mCity == null || mQuery.mCity.isEmpty() || mQuery.mCity.equals(f[2]);
				boolean named = mQuery.mKeyword.contains(f[1]) || (!mQuery.mKeyword.isEmpty() && f[0].contains(mQuery.mKeyword));
				if (!inCity || !named) {
					continue;
				}
				LatLonPoint p = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
				int distance = -1;
				if (mBound != null) {
					float[] d = new float[1];
					Location.distanceBetween(mBound.mCenter.getLatitude(), mBound.mCenter.getLongitude(),
							p.getLatitude(), p.getLongitude(), d);
					distance = Math.round(d[0]);
					if (distance > mBound.mRadius) {
						continue;
					}
				}
				found.add(new PoiItem(f[0], f[3], p, distance));
			}
		} catch (Exception e) {
			throw new IllegalStateException("amap-places.tsv not readable", e);
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			@Override
			public int compare(PoiItem a, PoiItem b) {
				return a.getDistance() - b.getDistance();
			}
		});
		return found;
	}
}
