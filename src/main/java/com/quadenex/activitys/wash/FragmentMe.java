/*
 * Builds the "me" tab: it shows either a logged-in panel (avatar, phone, car name, order-count
 * badges) or a logged-out panel, and it routes taps to the related screens. The login state is the
 * "info" boolean in the "com.quadenex.shop_info" preferences, which every path checks; init runs
 * from onCreateView, and onResume then chooses which panel to show and starts the network calls.
 * Both POST requests share one AsyncHttpClient and one ProgressDialog, and cancelling that dialog
 * cancels every pending request on the client. Results from the login and car screens come back
 * through onActivityResult, which either rebuilds the view bindings or updates the car name.
 */
package com.quadenex.activitys.wash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.FragmentCar;
import com.quadenex.activitys.me.Fragment_order;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.Register;
import com.quadenex.activitys.me.UserFeedBackActivity;
import com.quadenex.activitys.me.WalletActivity;
import com.quadenex.bean.OrderMe;
import com.quadenex.common.BaseFragment;
import com.quadenex.headimage.BitmapUtil;
import com.quadenex.headimage.Userhead;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IRefreshCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends BaseFragment implements View.OnClickListener, DialogInterface.OnCancelListener, IRefreshCallback{

	private View mRootView;
	private Button login;
	private Button regist;
	private TextView phone;
	/**
	 * Runs as a field initializer, so KernelManager must already hold a Context when the fragment
	 * is constructed. The keys read from it are info, userimg, ptName, account and carName.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
	private LinearLayout mLogin;
	private LinearLayout mNoLogin;
	private LinearLayout mUserInfo;
	private LinearLayout mCall;
	private LinearLayout mUserFeed;
	private TextView title;/**标题*/
	private ImageView back;
	private ImageView img,headImg;/**图片*/
	private TextView num;
	private String user_photo;
	
	private LinearLayout mOrder;//订单布局
	private RadioButton mOrderMoney;//待付款
	private RadioButton mOrderGoods;//待服务
	private RadioButton mOrderServe;//服务中
	private RadioButton mOrderAssess;//待评价
	private TextView mNumMoney;//待付款数量
	private TextView mNumGoods;//待服务数量
	private TextView mNumServe;//服务中数量
	private TextView mNumAssess;//待评价数量
	/**
	 * Each frame wraps the count TextView for one order state, and the whole frame is hidden when
	 * that count is zero.
	 */
	private FrameLayout mFMoney;
	private FrameLayout mFGoods;
	private FrameLayout mFServe;
	private FrameLayout mFAssess;
	
	private LinearLayout mCar;//车辆布局
	private TextView CarName;//车辆名称
	private LinearLayout mBonus;//车币布局
	private LinearLayout mWallet;//钱包布局
	private LinearLayout mAbout;//关于布局
	private LinearLayout mAddress;//地址布局
	
	/**
	 * Shared by HttpPost, httpmoye and networkError. Its cancel listener is this fragment, so a
	 * back press while it shows cancels all requests on mHttpClient.
	 */
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	
	private DisplayImageOptions mImageOptions;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView= inflater.inflate(R.layout.fragment_me, container, false);
		init(mRootView);
		return mRootView;
	}

	
	/**
	 * Binds every view and listener from the inflated root, creating a new ProgressDialog and
	 * AsyncHttpClient each time it runs. onActivityResult calls it again when resultCode is 0,
	 * which replaces both objects and re-reads the preferences.
	 */
	private void init(View v)
	{
		title = (TextView) v.findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.me);
		back = (ImageView) v.findViewById(R.id.IMG_BACK);
		back.setVisibility(View.GONE);
		img = (ImageView) v.findViewById(R.id.imageView2);
	    headImg = (ImageView) v.findViewById(R.id.imageView1);
	    // Read only here, so onResume sees the value from the last init run, while its later
	    // branches re-read "userimg" directly from the preferences.
	    user_photo = preference.getString("userimg", "");
	    Log.i("--104ME---", user_photo);
		mProgressDag = new ProgressDialog(getActivity());
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnCancelListener(this);
		mHttpClient = new AsyncHttpClient();

		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo).
				showImageForEmptyUri(R.drawable.photo).
				showImageOnFail(R.drawable.photo).cacheInMemory(true).
				cacheOnDisk(true).considerExifParams(true).
				build();
		
		login = (Button) v.findViewById(R.id.ID_BTN_LOGIN);
		regist = (Button) v.findViewById(R.id.ID_BTN_REGIST);
		phone=(TextView) v.findViewById(R.id.USER_PHONE);
		
		mLogin = (LinearLayout) v.findViewById(R.id.ID_LAYOUT_LOGIN);
		mUserInfo = (LinearLayout) v.findViewById(R.id.ID_LAYOUT_LOGINED);
		mNoLogin = (LinearLayout) v.findViewById(R.id.ID_LAYOUT_NOLOGIN);
		mCall = (LinearLayout) v.findViewById(R.id.call_center);
		mCall.setOnClickListener(this);
		mUserFeed = (LinearLayout) v.findViewById(R.id.USER_FEEDBACK);
		mUserFeed.setOnClickListener(this);
		
		/*
		 * 订单
		 */
		mOrder = (LinearLayout) v.findViewById(R.id.ID_TXT_ORDER);
		mOrder.setOnClickListener(this);
		
		mOrderMoney = (RadioButton) v.findViewById(R.id.BTN_WAIT_MONEY);
		mOrderMoney.setOnClickListener(this);
		
		mOrderGoods = (RadioButton) v.findViewById(R.id.BTN_WAIT_GOODS);
		mOrderGoods.setOnClickListener(this);
		
		mOrderServe = (RadioButton) v.findViewById(R.id.BTN_WAIT_SERVE);
		mOrderServe.setOnClickListener(this);
		
		mOrderAssess = (RadioButton) v.findViewById(R.id.BTN_WAIT_ASSESS);
		mOrderAssess.setOnClickListener(this);
		
		mCar = (LinearLayout) v.findViewById(R.id.ID_TXT_CAR);
		mCar.setOnClickListener(this);
		
		CarName = (TextView) v.findViewById(R.id.TXT_CARINFO);
		// Starts from the stored car name; onActivityResult overwrites it when the car screen
		// returns resultCode 1.
		CarName.setText(preference.getString("carName", ""));
		
		mFMoney = (FrameLayout) v.findViewById(R.id.FRAM_WAIT_MONEY);
		mFGoods = (FrameLayout) v.findViewById(R.id.FRAM_WAIT_GOODS);
		mFServe = (FrameLayout) v.findViewById(R.id.FRAM_WAIT_SERVE);
		mFAssess = (FrameLayout) v.findViewById(R.id.FRAM_WAIT_ASSESS);
		
		mNumMoney = (TextView) v.findViewById(R.id.TXT_WAIT_MONEY);
		mNumGoods = (TextView) v.findViewById(R.id.TXT_WAIT_GOODS);
		mNumServe = (TextView) v.findViewById(R.id.TXT_WAIT_SERVE);
		mNumAssess = (TextView) v.findViewById(R.id.TXT_WAIT_ASSESS);
		
		mBonus = (LinearLayout) v.findViewById(R.id.bonus);
		mBonus.setOnClickListener(this);
		
		mWallet = (LinearLayout) v.findViewById(R.id.LINEAR_WALLET);
		mWallet.setOnClickListener(this);
		mAbout = (LinearLayout) v.findViewById(R.id.about);
		mAbout.setOnClickListener(this);
		
		mAddress = (LinearLayout) v.findViewById(R.id.address);
		mAddress.setOnClickListener(this);
		
		TextView mSetting = (TextView) v.findViewById(R.id.RIGHT_TITLE);
		mSetting.setOnClickListener(this);
		
	}
	/**
	 * 获取各状态订单数量
	 * 
	 * */
	private void HttpPost(){
		// The dialog is shown before posting, and every callback path dismisses it: directly on
		// success, and directly plus inside networkError on failure.
		mProgressDag.show();
		mHttpClient.post(getActivity(), "https://api.server.example/crapid/rapid.php?", DataPackage.getMeParam(), new JsonHttpResponseHandler(){
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
				try {
						parseMeInfoResult(response);
				} catch (KernelException e) {
					
					e.printStackTrace();
				}
				Log.i("------136ME-----", "------136ME-----");
			}
			// Proceeds only when DataParse.jsonObject yields an empty string; otherwise no badge
			// is touched and each keeps its previous visibility and text.
			private void parseMeInfoResult(JSONObject response) throws KernelException {
				try {
					
					if (DataParse.jsonObject(response).equals("")) {
						OrderMe me = DataParse.parseMe(response);//待付款订单
						Log.i("----160me--", String.valueOf(me.getCxWaitMoney()));
						// Each of the four counts follows the same rule. For example, a count of 3
						// makes the frame visible with the text "3", while a count of 0 hides the
						// frame and leaves the old text in place.
						if (me.getCxWaitMoney()==0) {
							mFMoney.setVisibility(View.GONE);
						}
						else {
							mFMoney.setVisibility(View.VISIBLE);
							mNumMoney.setText(String.valueOf(me.getCxWaitMoney()));
						}
						if (me.getCxWaitGoods()==0) {//待服务订单
							mFGoods.setVisibility(View.GONE);
						}
						else {
							mFGoods.setVisibility(View.VISIBLE);
							mNumGoods.setText(String.valueOf(me.getCxWaitGoods()));
						}
						if (me.getCxWaitServe()==0) {//服务中订单
							mFServe.setVisibility(View.GONE);
						}
						else {
							mFServe.setVisibility(View.VISIBLE);
							mNumServe.setText(String.valueOf(me.getCxWaitServe()));
						}
						if (me.getCxWaitassess()==0) {//待评价订单
							mFAssess.setVisibility(View.GONE);
						}
						else {
							mFAssess.setVisibility(View.VISIBLE);
							mNumAssess.setText(String.valueOf(me.getCxWaitassess()));
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			// The two onFailure overloads cover a JSON error body and a plain-string error body.
			// Both show the same generic network error dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
			
		});
	}
	/**
	 * 发送用户参数请求，结果不作处理，结束时关闭进度框
	 * 
	 * */
	private void httpmoye(){
		// Unlike HttpPost, it does not show the progress dialog before posting, yet each callback
		// still dismisses it.
		mHttpClient.post(getActivity(), "https://api.server.example/crapid/rapid.php?", DataPackage.getuserParam(), new JsonHttpResponseHandler(){
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgressDag.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
			}
			
		});
	}

	/**
	 * Downloads a bitmap from the URL passed to execute, doing the work in the background and
	 * touching the ImageView only in onPostExecute on the UI thread.
	 */
	public class DownSmallPic extends AsyncTask<String, Integer, Bitmap> {
		// 实现图片显示的imageview
		private ImageView iv;

		public DownSmallPic(ImageView iv) {
			this.iv = iv;
			System.out.println(iv + "第二次得到");
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap cm;
			try {
				// Any exception from BitmapUtil.returnBitMap becomes a null result, so callers see
				// failure only as a missing bitmap.
				cm = BitmapUtil.returnBitMap(params[0]);
				System.out.println(cm + "又一次得到");
			} catch (Exception e) {
				cm = null;
				e.printStackTrace();
			}
			return cm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			System.out.println(result + "------得到结果");
			// On failure it switches the fragment's own headImg and img fields, not the iv passed
			// in, so the default picture appears in place of the avatar.
			if (result == null) {
				headImg.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			} else {
				iv.setImageBitmap(result);
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();

		Log.i("--99FragmentMeResume--", "onResume");

		// A true "info" means logged in. The order counts are requested on every resume, so the
		// badges refresh each time the tab becomes visible.
		if (preference.getBoolean("info", false) == true) {
			HttpPost();
			mLogin.setVisibility(View.VISIBLE);
			mNoLogin.setVisibility(View.GONE);
			// A locally stored head image found by Userhead.gethead under the "ptName" key takes
			// priority over the remote "userimg" URL.
			if (Userhead.gethead(preference.getString("ptName", ""))!=null) {
				headImg.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
			try {
				headImg.setImageBitmap(Userhead.gethead(preference.getString("ptName", "")));
			} catch (Exception e) {
				e.printStackTrace();
			}
	  Log.i("255图片", "" + Userhead.gethead(preference.getString("ptName", "")));
		}
		else if (user_photo.equals("null")&&user_photo.equals("")&&user_photo.isEmpty()) {
			if (user_photo.equals("null")||user_photo.equals("")||user_photo.isEmpty()) {
				Log.i("---265me---", preference.getString("userimg", ""));
				headImg.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
		}else {
			Log.i("---261me---", preference.getString("userimg", ""));
			headImg.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			// 仅下载 .jpg 或以 http:// 开头的 .png 头像，否则显示默认图片
			if (!preference.getString("userimg", "").endsWith(".jpg")&&(!preference.getString("userimg", "").endsWith(".png")||
					!preference.getString("userimg", "").startsWith("http://"))) {
				headImg.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}else {
				new DownSmallPic(headImg).execute(preference.getString("userimg", ""));
			}
		}
		// An empty stored account or the literal text "null" falls back to the phone held by
		// KernelManager's info manager.
		if (preference.getString("account", "")!=null && !preference.getString("account", "").equals("") && !preference.getString("account", "").equals("null")) {
			phone.setText(preference.getString("account", ""));
		}
		else {
			phone.setText(KernelManager._GetObject().getmInfoManager().cxuserphone);
		}
		
		/*
		 * 跳转到用户信息界面
		 * 
		 * */
		mUserInfo.setOnClickListener(this);
			
		httpmoye();
		httpmoye();
		} else {			
			mLogin.setVisibility(View.GONE);
			mNoLogin.setVisibility(View.VISIBLE);
			login.setOnClickListener(this);
			regist.setOnClickListener(this);
			mFMoney.setVisibility(View.GONE);
			mFGoods.setVisibility(View.GONE);
			mFServe.setVisibility(View.GONE);
			mFAssess.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			headImg.setVisibility(View.GONE);
			// The logged-out panel listener is attached here as well; onClick then sends the user
			// to Login because "info" is false.
			mUserInfo.setOnClickListener(this);
			
		}
	}

	@Override
	public void onClick(View v) {
		// Most entries are gated on "info". When it is false they show a toast and open Login with
		// extra id 1 and request code 0. The settings button, register, call center and the
		// logged-in panel's own fallback differ.
		switch (v.getId()) {
		case R.id.RIGHT_TITLE:
			Intent set_set = new Intent(getActivity(), Fragment_Setting.class);
			startActivity(set_set);
			break;
		case R.id.ID_BTN_LOGIN:
			
			Intent login = new Intent(getActivity(), Login.class);
			login.putExtra("id", 1);/**来自登录*/
			startActivityForResult(login, 0);
			break;
		case R.id.ID_LAYOUT_LOGINED:
			if (preference.getBoolean("info", false)) {
				Intent uinfo = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(uinfo);
			} else {
				Intent login1 = new Intent(getActivity(), Login.class);
				login1.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login1, 0);
			}
			break;
		case R.id.ID_BTN_REGIST:
			Intent regist = new Intent(getActivity(), Register.class);
			regist.putExtra("login", 0);
			startActivity(regist);
		
			break;
		case R.id.BTN_WAIT_MONEY://待付款
			if (preference.getBoolean("info", false)) {
				Intent order = new Intent(getActivity(), Fragment_order.class);
				// Fragment_order receives type 1 for all orders and types 2 to 5 for the four
				// states, in the order of the badges.
				order.putExtra("type", 2);//order是待付款，给一个2 的数据
				startActivity(order);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
		
			break;
		case R.id.BTN_WAIT_GOODS://待服务
		
			if (preference.getBoolean("info", false)) {
				Intent order1 = new Intent(getActivity(), Fragment_order.class);
				order1.putExtra("type", 3);//待服务，给一个3的数据
				startActivity(order1);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.BTN_WAIT_SERVE://服务中

			if (preference.getBoolean("info", false)) {
				Intent ll = new Intent(getActivity(), Fragment_order.class);
				ll.putExtra("type", 4);//服务中，给一个4的数据
				startActivity(ll);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			break;
		case R.id.BTN_WAIT_ASSESS://待评价

			if (preference.getBoolean("info", false)) {
				Intent ll2 = new Intent(getActivity(), Fragment_order.class);
				ll2.putExtra("type", 5);//待评价，给一个5的数据
				startActivity(ll2);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			break;
		case R.id.ID_TXT_ORDER://我的订单

			if (preference.getBoolean("info", false)) {
				Intent order2 = new Intent(getActivity(), Fragment_order.class);
				order2.putExtra("type", 1);//order任意类型，给一个1的数据
				startActivity(order2);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.ID_TXT_CAR://车辆信息
			
			if (preference.getBoolean("info", false)) {
				Intent car = new Intent(getActivity(), FragmentCar.class);
				// Request code 1 marks the car screen, but onActivityResult switches on
				// resultCode, so the car screen must return resultCode 1 with a "CarClass" extra
				// for the name to update.
				startActivityForResult(car, 1);
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.about://关于
			if (preference.getBoolean("info", false)) {
				Intent about = new Intent(getActivity(), FragmentAbout.class);
				startActivity(about);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.bonus://车币	
			if (preference.getBoolean("info", false)) {
				Intent bonus = new Intent(getActivity(), Fragment_commission.class);
				bonus.putExtra("typeid", "2");//表示车币的情况
				startActivity(bonus);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.LINEAR_WALLET://钱包
			if (preference.getBoolean("info", false)) {
				Intent wallet = new Intent(getActivity(), WalletActivity.class);
				startActivity(wallet);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			
			break;
		case R.id.address://地址
			if (preference.getBoolean("info", false)) {
				Intent address = new Intent(getActivity(), Fragment_address.class);
				startActivity(address);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			
			break;
		case R.id.call_center:
			
			// The custom layout is placed into the dialog window after show(). The two
			// findViewById calls below find their buttons only because dialog_phone has just been
			// made the window content.
			final AlertDialog dialogCall = new AlertDialog.Builder(getActivity()).create();
			dialogCall.show();
			dialogCall.getWindow().setContentView(R.layout.dialog_phone);
			/**
			 * 取消拨打电话
			 * */
			dialogCall.getWindow().findViewById(R.id.dialog_verify_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogCall.cancel();
					
				}
			});
			dialogCall.getWindow().findViewById(R.id.dialog_verify_go).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself; the dialog is left open.
					Intent callcenter = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
					startActivity(callcenter);
				}
			});
			break;
		case R.id.USER_FEEDBACK:// 用户反馈
			if (preference.getBoolean("info", false)) {
				Intent userfeed = new Intent(getActivity(), UserFeedBackActivity.class);
				startActivity(userfeed);
				
			}else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
				Intent login2 = new Intent(getActivity(), Login.class);
				login2.putExtra("id", 1);/**来自登录*/
				startActivityForResult(login2, 0);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode. A resultCode of 0 equals
		// Activity.RESULT_CANCELED, so backing out of Login also re-runs init.
		switch (resultCode) {
		case 0:
			init(mRootView);
			break;
			
		case 1:
			String result = data.getStringExtra("CarClass");
			CarName.setText(result);
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * The message text comes from KernelManager.getErrorMsg for the given code. The progress
	 * dialog is dismissed here too, so a caller that has not already dismissed it is covered.
	 */
	private void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(getActivity());
		alertBuild.setMessage(KernelManager.getErrorMsg(getActivity(), error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
	}

	public void onLoginSuccess() {
		setLogined();
	}

	private void setLogined() {

	}

	/**
	 * Only the shared progress dialog triggers cancellation, and true asks the client to interrupt
	 * requests that are already running. Any in-flight httpmoye call is cancelled along with
	 * HttpPost.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	/**
	 * This and the following lifecycle overrides only call through to the superclass and log, so
	 * no state is saved or released here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("--475FragmentMePause--", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("--481FragmentMeStop--", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("--487FragmentMeDestroy--", "onDestroy");
	}

	@Override
	public void needRefresh() {
		
		
	}

	
	
}
