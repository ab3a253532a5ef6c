package com.quadenex.activitys.publics;

import java.util.Collections;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.quadenex.R;

/**
 * Base of the navigation screen. The subclass sets the view, the voice and the two points; once
 * the navigator is ready this computes the drive route from mStartLatlng to mEndLatlng and starts
 * the (emulated) navigation along it. It forwards the navigation view's lifecycle.
 */
public class BaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

	protected AMapNaviView mAMapNaviView;
	protected TTSController mTtsManager;
	protected NaviLatLng mStartLatlng;
	protected NaviLatLng mEndLatlng;

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		AMapNavi navi = AMapNavi.getInstance(getApplicationContext());
		navi.stopNavi();
		navi.destroy();
		mTtsManager.destroy();
	}

	@Override
	public void onInitNaviSuccess() {
		AMapNavi.getInstance(getApplicationContext()).calculateDriveRoute(Collections.singletonList(mStartLatlng),
				Collections.singletonList(mEndLatlng), null, AMapNavi.DrivingDefault);
	}

	@Override
	public void onCalculateRouteSuccess() {
		AMapNavi.getInstance(getApplicationContext()).startNavi(AMapNavi.EmulatorNaviMode);
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		Log.i("BaseActivity", "route failed: " + errorCode);
		Toast.makeText(this, R.string.nav_fial, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStartNavi(int naviType) {
		Log.i("BaseActivity", "navigation started: " + naviType);
	}

	@Override
	public void onGetNavigationText(int type, String text) {
	}

	@Override
	public void onNaviViewLoaded() {
		Log.i("BaseActivity", "navigation view loaded");
	}
}
