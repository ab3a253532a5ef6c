/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi, not on Maven Central): the navigation
 * map is a renderer, here a plain view that tells its listener when it has loaded and shows the
 * navigator's latest guidance text.
 */
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener mListener;
	private final TextView mGuide;

	public AMapNaviView(Context context) {
		this(context, null);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGuide = new TextView(context);
		mGuide.setGravity(Gravity.CENTER);
		mGuide.setTextColor(Color.DKGRAY);
		mGuide.setTextSize(18);
		addView(mGuide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		mListener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
		AMapNavi.getInstance(getContext()).addAMapNaviListener(new AMapNaviListener() {
			public void onInitNaviSuccess() {
			}

			public void onCalculateRouteSuccess() {
			}

			public void onCalculateRouteFailure(int errorCode) {
			}

			public void onStartNavi(int naviType) {
			}

			public void onGetNavigationText(int type, String text) {
				mGuide.setText(text);
			}
		});
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNaviViewLoaded();
				}
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mListener = null;
	}
}
