/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi, not on Maven Central): the navigator.
 * Once made it reports itself ready; a drive route from a start to an end point is "calculated" as
 * the straight legs between them; starting navigation announces the route's length and time. Every
 * event reaches the listeners on the main thread, as the SDK's do.
 */
package com.amap.api.navi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {

	public static final int EmulatorNaviMode = 2;
	public static final int DrivingDefault = 0;

	private static AMapNavi sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> mListeners = new ArrayList<AMapNaviListener>();
	private boolean mReady;
	private float mRouteMeters = -1;
	private int mEmulatorSpeed = 60;

	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AMapNavi();
		}
		return sInstance;
	}

	private AMapNavi() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(mListeners)) {
					l.onInitNaviSuccess();
				}
			}
		});
	}

	public void addAMapNaviListener(final AMapNaviListener listener) {
		if (mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mReady) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInitNaviSuccess();
				}
			});
		}
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		addAMapNaviListener(listener);
	}

	/** Speed of the emulated drive, km/h. */
	public void setEmulatorNaviSpeed(int speed) {
		mEmulatorSpeed = speed;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			report(-1, null);
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>(from.subList(0, 1));
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to.get(0));
		float meters = 0;
		float[] leg = new float[1];
		for (int i = 1; i < points.size(); i++) {
			Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
					points.get(i).getLatitude(), points.get(i).getLongitude(), leg);
			meters += leg[0];
		}
		mRouteMeters = meters;
		report(0, null);
		return true;
	}

	public boolean startNavi(final int naviType) {
		if (mRouteMeters < 0) {
			return false;
		}
		int minutes = Math.max(1, Math.round(mRouteMeters / 1000f / mEmulatorSpeed * 60));
		report(naviType, String.format("开始导航，全程%.1f公里，约%d分钟", mRouteMeters / 1000f, minutes));
		return true;
	}

	public void stopNavi() {
		mRouteMeters = -1;
	}

	public void destroy() {
		mListeners.clear();
		synchronized (AMapNavi.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/** Route failure (code < 0), route success (code 0, no text), or navigation start (a text). */
	private void report(final int code, final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(mListeners)) {
					if (text != null) {
						l.onStartNavi(code);
						l.onGetNavigationText(code, text);
					} else if (code < 0) {
						l.onCalculateRouteFailure(code);
					} else {
						l.onCalculateRouteSuccess();
					}
				}
			}
		});
	}
}
