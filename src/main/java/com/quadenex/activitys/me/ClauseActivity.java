/*
 * Shows the terms layout under a title and a back arrow that closes the screen; it does nothing
 * else.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;

/** The terms of service, opened from the register screen. */
public class ClauseActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_cluster);
		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.clause);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		// The shared title bar's back arrow is made visible here and wired to finish.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
	}
}
