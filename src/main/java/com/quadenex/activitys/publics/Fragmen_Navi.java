/*
 * Sets up a turn-by-turn navigation screen: it loads the layout, starts the voice module, binds
 * the map view and the navigation engine to this activity and the voice listener, then turns the
 * shop and user coordinates from the launching intent into end and start points held in fields
 * inherited from BaseActivity.
 */
package com.quadenex.activitys.publics;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.quadenex.R;

public class Fragmen_Navi extends BaseActivity{


	private AMapNavi mMapNavi;
	public double shoplatitude;
	public double shoplongitude;
	public double userlatitude;
	public double userlongitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		mTtsManager = TTSController.getInstance(getApplicationContext());// 初始化语音模块
		mTtsManager.init();
		mTtsManager.startSpeaking();
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		mMapNavi = AMapNavi.getInstance(this);
		mMapNavi.addAMapNaviListener(this);
		mMapNavi.addAMapNaviListener(mTtsManager);// 设置语音模块播报
		mMapNavi.setEmulatorNaviSpeed(150);// 设置模拟导航的行车速度
		mMapNavi.setAMapNaviListener(this);
		
		// getExtras returns null when the intent carries no extras, so callers must always send
		// them; a missing key reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		// Keys must match the sender exactly, including the capital "Latitude" beside lowercase
		// "longitude".
		shoplatitude = bundle.getDouble("Latitude");
		shoplongitude = bundle.getDouble("longitude");
		userlatitude = bundle.getDouble("userlatitude"); 
		userlongitude = bundle.getDouble("userlongitude");
	
		// The shop is the destination and the user's position the origin.
		mEndLatlng = new NaviLatLng(shoplatitude,shoplongitude);
		Log.i("mEndLatlng++++++++78", "" + mEndLatlng);
		mStartLatlng = new NaviLatLng(userlatitude, userlongitude);
		Log.i("mStartLatlng++++++++78", "" + mStartLatlng);
	}

}
