package com.quadenex.activitys.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.activitys.publics.FragmenShoplist;

/**
 * The zero-yuan wash offer in the given city: its rule, and a button that lists the city's car
 * wash shops with sale type "0", under which the shop screen offers the zero-yuan wash.
 */
public class EventZeroActivity extends Activity implements OnClickListener {
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_rule);
		cityName = getIntent().getStringExtra("cityName");

		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText("0元洗车");
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.BTN_GOIN).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.BTN_GOIN:
			Intent intent = new Intent(this, FragmenShoplist.class);
			// Category 1 is the car wash (the first home icon).
			intent.putExtra("paramid", "1");
			intent.putExtra("param_name", "0元洗车");
			intent.putExtra("cityName", cityName);
			intent.putExtra("saletypeid", "0");
			startActivity(intent);
			break;
		}
	}
}
