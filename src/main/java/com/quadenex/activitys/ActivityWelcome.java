/*
 * Plays the splash animation, then opens exactly one next screen when it ends. A first-start flag
 * in the config preferences decides between the intro and the main screen.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quadenex.IConstants;
import com.quadenex.R;

/**
 * Launcher splash. After the welcome animation it opens the intro (Welcome) on the first start,
 * and the main screen on every later one.
 */
public class ActivityWelcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.welcome);
		findViewById(R.id.imageView1).startAnimation(animation);
		// The delay is the animation's own duration, so the switch happens as it ends; finish()
		// then drops the splash from the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences preference = getSharedPreferences(IConstants.CONFIG_INFO, MODE_PRIVATE);
				Intent intent = new Intent();
				// The default true makes a missing key count as a first start; writing false
				// before leaving shows the intro only once.
				if (preference.getBoolean(IConstants.FIRST_START, true)) {
					preference.edit().putBoolean(IConstants.FIRST_START, false).commit();
					intent.setClass(ActivityWelcome.this, Welcome.class);
				} else {
					intent.setClass(ActivityWelcome.this, ActivityMain.class);
				}
				startActivity(intent);
				finish();
			}
		}, animation.getDuration());
	}
}
