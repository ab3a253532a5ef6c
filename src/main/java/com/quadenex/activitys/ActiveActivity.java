/*
 * Shows an activity page whose title, image URL and activity id come from Intent extras, and lets
 * a logged-in user share it to WeChat (chat or timeline) or QQ. Login state is the "info" flag in
 * the USER_INFO preferences. onResume re-derives the user id that goes into the share links each
 * time the page returns to the front. A logged-out tap on the image opens Login instead. After
 * each share path starts, HttpPost reports the share with the user id and activity id. A reply
 * that DataParse.jsonObject turns into an empty string shows a success toast, and a failed request
 * shows a network error.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.Login;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends Activity implements OnClickListener
{
	private ImageView back;
	private TextView title;
	private IWXAPI mWeiXinApi;
	private Tencent mTencent;
	private Handler mHandler;
	private AsyncHttpClient mHttpClient;
	private ImageView mLinearImg;
	/**
	 * Display options for the image; they are built once in onCreate.
	 */
	private DisplayImageOptions mImageOptions;
	
	String mTitle;
	String ImgBg;
	/**
	 * Set in onResume: it is empty when logged out, otherwise it is derived from cxuserId. It is
	 * appended to every share link and sent in HttpPost.
	 */
	public String userid;
	/**
	 * Field initializer that runs when the activity object is constructed, so KernelManager must
	 * already hold a context by then.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences(IConstants.USER_INFO, Context.MODE_PRIVATE);
	/**
	 * Activity id taken from the "aid" extra and sent with each share report.
	 */
	String aid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.active_info);

		// The extras are read before init() because init sets the title from mTitle and loads
		// ImgBg into the image.
		mTitle = getIntent().getStringExtra("atxt");
		ImgBg = getIntent().getStringExtra("simg");
		aid = getIntent().getStringExtra("aid");
		
		// Uses 0 for the loading, empty and failure images, and caches in memory and on disk.
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(0)
                														.showImageForEmptyUri(0).showImageOnFail(0)
                														.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		Context ctxContext = getApplicationContext();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",ctxContext);
		mHandler = new Handler();
		mHttpClient = new AsyncHttpClient();
		
		init();
	}

	private void init()
	{
		// The WeChat API is registered here before any share button can be tapped.
		mWeiXinApi = WXAPIFactory.createWXAPI(this, IConstants.WEIXIN_ID, false);
		mWeiXinApi.registerApp(IConstants.WEIXIN_ID);
		
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(mTitle);
		
		
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		mLinearImg = (ImageView)findViewById(R.id.Linear_img);
		mLinearImg.setOnClickListener(this);
		
		// Any exception from displayImage is only logged, so the page still opens without its
		// image.
		try
		{
			ImageLoader.getInstance().displayImage(ImgBg, mLinearImg, mImageOptions);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("===onResume==", "onResume");
		// The check runs on every resume, so returning from Login picks up the new login state and
		// user id.
		if(preference.getBoolean("info", false) == true)
		{
			userid = KernelManager.getStringMD5(KernelManager._GetObject().getmInfoManager().cxuserId + "");
		}
		else
		{
			userid = "";
		}
		Log.i("userid", userid);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.Linear_img:
				// When logged in, the image tap opens a bottom-anchored share dialog.
				if(preference.getBoolean("info",false)==true)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					Window window = alertDialog.getWindow();
					android.view.WindowManager.LayoutParams wmlp = window.getAttributes();
					// Gravity has to be set on the window attributes before show().
					wmlp.gravity = Gravity.BOTTOM;
					window.setAttributes(wmlp);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setCancelable(true);
					alertDialog.show();
					// The layout is set on the window after show(), and the buttons are then
					// looked up in that window.
					alertDialog.getWindow().setContentView(R.layout.share_active);
					
					RadioGroup mBtngroup = (RadioGroup)alertDialog.getWindow().findViewById(R.id.ll_sethead);
					LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) mBtngroup.getLayoutParams();
					// Stretches the button row to ActivityMain.width.
					linearParams.width = ActivityMain.width;
					mBtngroup.setLayoutParams(linearParams);
					
					RadioButton mBtnWeixin = (RadioButton)alertDialog.getWindow().findViewById(R.id.btn_weixin);
					RadioButton mBtnFriends = (RadioButton)alertDialog.getWindow().findViewById(R.id.btn_weixin_friends);
					RadioButton mBtnQQ = (RadioButton)alertDialog.getWindow().findViewById(R.id.btn_QQ);
					
					
					mBtnWeixin.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Both WeChat buttons check isWeiXinSupportTimeLine. If it is
							// unsupported, only a toast appears and no share report is sent.
							if (!KernelManager._GetObject().isWeiXinSupportTimeLine())
							{
								Toast.makeText(ActiveActivity.this, R.string.weixin_not_support, Toast.LENGTH_SHORT).show();
							} else
							{
								// Shares a link message with the extra argument 0; the other
								// button uses shareWeiXinMessage. Both report the share right
								// after.
								KernelManager._GetObject().shareWeiXinLinkMessage(IConstants.WEIXIN_URL + userid, ActiveActivity.this.getString(R.string.weixin_title), ActiveActivity.this.getString(R.string.share_title), 0);
								HttpPost();
							}
						}
					});
					
					mBtnFriends.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!KernelManager._GetObject().isWeiXinSupportTimeLine())
							{
								Toast.makeText(ActiveActivity.this, R.string.weixin_not_support, Toast.LENGTH_SHORT).show();
							} else
							{
								KernelManager._GetObject().shareWeiXinMessage(IConstants.WEIXIN_URL + userid, ActiveActivity.this.getString(R.string.weixin_title), ActiveActivity.this.getString(R.string.share_title));
								HttpPost();
							}
						}
					});
					
					mBtnQQ.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							onClickShareToQQ();
						}
					});
				}
				else
				{
					// When logged out, Login opens with id 5; onResume reads the login state again
					// when this page comes back.
					Toast.makeText(this,"您还没有登录！请先登录...",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, Login.class);
					intent.putExtra("id", 5);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.IMG_BACK:
				finish();
				break;
			default:
				break;
		}
	}
	
	//分享到QQ
	private void onClickShareToQQ(){
		// getShareBundle always returns a bundle, so the thread always starts. shareParams must be
		// set before start() because the runnable reads the field when it runs.
		Bundle b= getShareBundle();
		if(b!=null){ 
			shareParams = b;
			Thread thread = new Thread(shareThread);    
			thread.start();
		}
		// The share is reported right after the thread starts, without waiting for the QQ result.
		HttpPost();
	}
	private Bundle getShareBundle(){
		Bundle bundle = new Bundle();					
		bundle.putString("title",  "首次使用易行汇,即可享0元洗车,买多少返多少");
		bundle.putString("imageUrl", "http://service.example/car.png");
		// The same link that the WeChat buttons share.
		bundle.putString("targetUrl", "http://service.example/onceshare/index.php?userid="+userid);
		bundle.putString("summary","500家实体店任意选,不用充值,全部最低价,既方便又实惠!");
		bundle.putString("site", "2222");
		bundle.putString("appName", "易行汇");
		return bundle;
	}
	Bundle shareParams = null;
	Handler shareHandler = new Handler(){
		public void handleMessage(Message msg) {
		}
	};
	Runnable shareThread = new Runnable() {
		@Override
		public void run() {
			doShareToQQ(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};
	private void doShareToQQ(Bundle params){
		// Only doComplete is overridden for success; BaseUiListener routes onComplete there.
		mTencent.shareToQQ(ActiveActivity.this,params, new BaseUiListener(){
		@Override
		protected void doComplete(JSONObject values) {
			showResult("shareToQQ:", "onComplete");
			}

		@Override
		public void onError(UiError e) {
			showResult("shareToQQ:", "onError code:" + e.errorCode
				+ ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
			}

		@Override
		public void onCancel() {
			showResult("shareToQQ", "onCancel");
			}
		});
	}
	
	/**
	 * Adapter that casts the untyped onComplete response to JSONObject and forwards it to
	 * doComplete. Subclasses override only the callbacks they need.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
		}
		@Override
		public void onError(UiError e) {
		}
		@Override
		public void onComplete(Object response) {
			onComplete((JSONObject) response);
		}
		public void onComplete(JSONObject response) {
			doComplete(response);
		}
		protected void doComplete(JSONObject values) {
		}
	}

	private void showResult(final String base, final String msg) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			}
			});
	}

	
	private void HttpPost()
	{
		// Posts the report built by DataPackage.getshare(userid, aid) to the request endpoint,
		// with this activity as the request context.
		mHttpClient.post(ActiveActivity.this, IConstants.REQUEST_SERVER_URL, DataPackage.getshare(userid,aid), new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try
				{
					// A JSONException while parsing the reply is only logged.
					parseshare(response);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				// Both failure overloads report the same network error.
				ActiveActivity.this.networkError(IConstants.ERROR_NETWORK);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ActiveActivity.this.networkError(IConstants.ERROR_NETWORK);
			}
		});
	}
	
	private void parseshare(JSONObject json) throws JSONException
	{
		// The success toast appears only when DataParse.jsonObject returns an empty string; any
		// other result is silently ignored.
		if(DataParse.jsonObject(json).equals(""))
		{
			Toast.makeText(ActiveActivity.this,"分享成功",Toast.LENGTH_LONG).show();
		}
	}
	
	public void networkError(int error)
	{
		// Turns an IConstants error code into display text with KernelManager.getErrorMsg.
		Toast.makeText(this, KernelManager.getErrorMsg(this, error), Toast.LENGTH_LONG).show();
	}
}
