/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central), as a device:
 * each startLocation reports once, through the listener on the main thread, the position, city and
 * district given in the settings file amap-location.properties (stubs/).
 */
package com.amap.api.location;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private AMapLocationListener mListener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		final AMapLocation fix = readFix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onLocationChanged(fix);
				}
			}
		});
	}

	private static AMapLocation readFix() {
		Properties p = new Properties();
		try (InputStream in = AMapLocationClient.class.getResourceAsStream("/amap-location.properties")) {
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("amap-location.properties not readable", e);
		}
		return new AMapLocation(Double.parseDouble(p.getProperty("latitude")),
				Double.parseDouble(p.getProperty("longitude")), p.getProperty("city"), p.getProperty("district"));
	}
}
