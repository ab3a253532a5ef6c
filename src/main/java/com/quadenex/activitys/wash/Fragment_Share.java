/*
 * Lets a logged-in user share an invitation link, built from the MD5 of their user id, to WeChat
 * or QQ through a chooser dialog anchored at the bottom of the screen. onCreate wires up the share
 * image and the right title. Tapping the image checks the stored login flag and either opens the
 * chooser or sends the user to Login. The WeChat choices call KernelManager directly on the UI
 * thread, while QQ builds a parameter bundle, stores it in shareParams and hands it to a worker
 * thread that calls the Tencent SDK. userid is set each time the chooser opens and is read later
 * by the button handlers and getShareBundle, so sharing depends on that order.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.R;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.me.Fragment_order;
import com.quadenex.activitys.me.Login;
import com.quadenex.kernel.KernelManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class Fragment_Share extends Activity implements View.OnClickListener {
	/**
	 * Read when the activity is constructed, so the KernelManager singleton and its context must
	 * already exist before this activity is created; the "info" flag stored here serves as the
	 * login check in onClick.
	 */
	SharedPreferences preference = KernelManager._GetObject()
			.getContext()
			.getSharedPreferences("com.quadenex.shop_info", MODE_PRIVATE);
	private Tencent mTencent;
	private Handler mHandler;
	public String text, userid;
	/**
	 * Written by onClickShareToQQ on the UI thread and read by shareThread on a worker thread;
	 * each QQ tap overwrites it before starting a new thread.
	 */
	Bundle shareParams = null;
	Handler shareHandler = new Handler() {

		public void handleMessage(Message msg) {

		};
	};
	/**
	 * Body of the worker thread started for each QQ share; it passes the bundle stored in
	 * shareParams to the SDK and then sends an empty message to shareHandler.
	 */
	Runnable shareThread = new Runnable() {

		public void run() {
			doShareToQQ(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.financial_share);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		ImageView ImgShare = (ImageView) findViewById(R.id.ID_IMG_SHARE);
		ImgShare.setOnClickListener(this);
		TextView Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		Title.setText(R.string.fenxiang);

		TextView RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);
		RightTitle.setOnClickListener(this);
		RightTitle.setVisibility(View.VISIBLE);
		RightTitle.setText("我的订单");
		Context ctxContext = getApplicationContext();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctxContext);
		mHandler = new Handler();

		// A "text" extra equal to "1" hides the order link in the title bar; any other value keeps
		// it visible.
		text = getIntent().getStringExtra("text");
		if (text.equals("1")) {
			findViewById(R.id.RIGHT_TITLE).setVisibility(View.GONE);
		} else {
			RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);
			RightTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		if (R.id.RIGHT_TITLE == v.getId()) {

			Intent intent = new Intent();
			intent.setClass(Fragment_Share.this, Fragment_order.class);
			startActivity(intent);

		}
		if (R.id.ID_IMG_SHARE == v.getId()) {
			if (preference.getBoolean("info", false)) {
				// Concatenating with an empty string turns the user id into text before hashing;
				// the digest becomes the userid query value of every share link below.
				userid = KernelManager.getStringMD5(KernelManager._GetObject()
						.getmInfoManager().cxuserId + "");
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(this).create();
				Window window = alertDialog.getWindow();
				WindowManager.LayoutParams wmlp = window.getAttributes();
				wmlp.gravity = Gravity.BOTTOM;
				window.setAttributes(wmlp);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.setCancelable(true);
				alertDialog.show();
				// The layout is applied after show(), replacing the content the AlertDialog
				// installs when it is shown, which is why the button lookups below go through the
				// dialog window.
				alertDialog.getWindow().setContentView(R.layout.share_active);

				RadioGroup mBtngroup = (RadioGroup) alertDialog.getWindow()
						.findViewById(R.id.ll_sethead);

				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBtngroup
						.getLayoutParams(); // 取控件当前的布局参数
				// Stretches the button row to the width stored in ActivityMain so it spans the
				// bottom-anchored dialog.
				linearParams.width = ActivityMain.width;
				mBtngroup.setLayoutParams(linearParams);

				RadioButton mBtnWeixin = (RadioButton) alertDialog.getWindow()
						.findViewById(R.id.btn_weixin);
				RadioButton mBtnFriends = (RadioButton) alertDialog.getWindow()
						.findViewById(R.id.btn_weixin_friends);
				RadioButton mBtnQQ = (RadioButton) alertDialog.getWindow()
						.findViewById(R.id.btn_QQ);

				mBtnWeixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both WeChat buttons use the same support check; only the link-message
						// call passes the extra 0 argument.
						if (!KernelManager._GetObject()
								.isWeiXinSupportTimeLine()) {
							Toast.makeText(Fragment_Share.this,
									R.string.weixin_not_support,
									Toast.LENGTH_SHORT).show();
						} else {
							KernelManager
									._GetObject()
									.shareWeiXinLinkMessage(
											"http://carservice.example/onceshare/index.php?userid="
													+ userid,
											getString(R.string.weixin_title),
											getString(R.string.share_title), 0);

						}
					}
				});
				mBtnFriends.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!KernelManager._GetObject()
								.isWeiXinSupportTimeLine()) {
							Toast.makeText(Fragment_Share.this,
									R.string.weixin_not_support,
									Toast.LENGTH_SHORT).show();
						} else {
							KernelManager
									._GetObject()
									.shareWeiXinMessage(
											"http://carservice.example/onceshare/index.php?userid="
													+ userid,
											getString(R.string.weixin_title),
											getString(R.string.share_title));
						}

					}
				});

				mBtnQQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickShareToQQ();
					}
				});
			} else {
				// Without the stored login flag, the user gets a toast and the Login screen,
				// started with the id extra 5 and request code 0.
				Toast.makeText(this, "您还没有登录！请先登录...", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(this, Login.class);
				intent.putExtra("id", 5);
				this.startActivityForResult(intent, 0);
			}
		}
	}

	private void onClickShareToQQ() {
		final Bundle b = getShareBundle();
		if (b != null) {
			shareParams = b;
			// A fresh thread is started for each tap, so the SDK call runs off the UI thread.
			Thread thread = new Thread(shareThread);
			thread.start();
		}

	}

	/**
	 * Builds the QQ share payload; targetUrl embeds the hashed userid, so this must run after the
	 * chooser has set userid.
	 */
	private Bundle getShareBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("title", "首次使用找车服,即可享0元洗车,买多少返多少");
		bundle.putString("imageUrl",
				"http://carservice.example/car.png");
		bundle.putString("targetUrl",
				"http://carservice.example/onceshare/index.php?userid=" + userid);
		bundle.putString(
				"summary",
				"500家实体店任意选,不用充值,全部最低价,既方便又实惠!");
		bundle.putString("site", "2222");
		bundle.putString("appName", "找车服");
		return bundle;
	}

	private void doShareToQQ(Bundle params) {
		// The anonymous listener overrides doComplete, onError and onCancel and routes each
		// outcome to showResult with a tag and a message; onError adds the SDK error code, message
		// and detail.
		mTencent.shareToQQ(Fragment_Share.this, params, new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				showResult("shareToQQ:", "onComplete");
			}

			@Override
			public void onError(final UiError e) {

				showResult(
						"shareToQQ:",
						"onError code:" + e.errorCode + ", msg:"
								+ e.errorMessage + ", detail:" + e.errorDetail);
			}

			@Override
			public void onCancel() {
				showResult("shareToQQ", "onCancel");
			}
		});
	}

	private void showResult(final String base, final String msg) {
		// Posts to mHandler, which init creates on the UI thread, so the result reaches the main
		// thread even when the SDK callback runs on another thread.
		mHandler.post(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Adapts IUiListener so that subclasses override doComplete instead of onComplete;
	 * onComplete(JSONObject) forwards its response to doComplete.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		public void onError(UiError e) {

		}

		public void onCancel() {

		}

		@Override
		public void onComplete(Object arg0) {
		}
	}

}
