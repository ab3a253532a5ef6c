/*
 * Shows the app's version name from KernelManager under a settings title, with a back arrow that
 * closes the screen.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.kernel.KernelManager;

public class FragmentAbout extends Activity implements OnClickListener {
	public String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_guanyu);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.shezhi004);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		TextView txtView = (TextView) findViewById(R.id.ID_TXT_ABOUTS);
		// The text comes from the KernelManager singleton, so that object must hold its data
		// before this screen opens.
		txtView.setText(KernelManager._GetObject().getMyVersionName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
	}
}
