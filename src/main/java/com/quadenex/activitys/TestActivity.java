/*
 * Shows the alert text of a tapped JPush notification, read from the launching intent's extras.
 * Back closes it, and the commit button opens ActivityWelcome.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quadenex.R;

public class TestActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_jiguang);
		TextView tv = (TextView) findViewById(R.id.ID_TXT_TUISONG);
		// This placeholder stays only if there is no intent; otherwise the alert text replaces it
		// below.
		tv.setText("用户自定义打开的Activity");
		// 接受传递过来的参数
		Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            tv.setText(content);
        }
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText("最新通知");
		Button btn = (Button) findViewById(R.id.ID_TXT_COMMIT);
		btn.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.IMG_BACK == v.getId()) {
			finish();

		}
		// Unlike Back, this keeps the screen in the task, so pressing Back in ActivityWelcome
		// returns here.
		if (R.id.ID_TXT_COMMIT == v.getId()) {
			Intent intent = new Intent();
			intent = new Intent(TestActivity.this, ActivityWelcome.class);
			startActivity(intent);
		}
	}

}
