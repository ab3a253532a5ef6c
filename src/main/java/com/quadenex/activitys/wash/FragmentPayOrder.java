/*
 * Shows an order confirmation for one item passed in through the launching Intent, and creates the
 * order on the server as soon as the screen opens. The order response is parsed into userorder,
 * and the confirm button does nothing until that field is set. The user picks WeChat Pay or Alipay
 * with two tick images, which switch mPaytype. On confirm, WeChat Pay posts a second request whose
 * reply becomes a PayReq handed to KernelManager, while Alipay starts FragmentPayBuyOrder with the
 * order data. Dismissing the shared progress dialog cancels every request still running on
 * mHttpClient.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPayOrder extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener {

	private LinearLayout mAddressChange;
	private String id;
	private String money;
	private String name;
	// 1: WeChat Pay, 0: Alipay
	private int mPaytype = 1;
	private EditText mEditInfo;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	/**
	 * Stays null until an order-generation reply with a non-zero state is parsed; the confirm
	 * button checks it before starting any payment.
	 */
	private RequestResult.shoporder userorder;
	private String orderid;
	private String inforabte;
	SharedPreferences preference = KernelManager._GetObject().getContext()
			.getSharedPreferences("com.quadenex.shop_info",
					Activity.MODE_PRIVATE);

	private String mSericeId;
	private String saletypeid;
	private String shopid;
	private String cid;
	/**
	 * Read once when the activity is constructed, so the order request uses the user id current at
	 * that moment.
	 */
	private int userid = KernelManager._GetObject().getmInfoManager().cxuserId;
	/**
	 * Read in init before the user can type, so the order request sends the field's initial text,
	 * while the Alipay path reads the field again at click time.
	 */
	String infoManager;

	private DisplayImageOptions mImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_freewash_sure_order);
		super.onCreate(savedInstanceState);
		init();

	}

	private void init() {
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.photo)
				// resource or drawable
				.showImageOnFail(R.drawable.photo)
				// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		TextView titleView = (TextView) findViewById(R.id.ID_TXT_TITLE);
		titleView.setText(R.string.pay);

		// The first lookup hides the address row; the field is then reused for the name row, which
		// is shown and stays referenced afterwards.
		mAddressChange = (LinearLayout) findViewById(R.id.LINEAR_ADDRESS);
		mAddressChange.setVisibility(View.GONE);
		mAddressChange = (LinearLayout) findViewById(R.id.ID_LAYOUT_NAME);
		mAddressChange.setVisibility(View.VISIBLE);

		ImageView imgs = (ImageView) findViewById(R.id.ID_IMG_TICKS);
		imgs.setOnClickListener(this);
		ImageView img = (ImageView) findViewById(R.id.ID_IMG_TICK);
		img.setOnClickListener(this);

		RelativeLayout weixinLayout = (RelativeLayout) findViewById(R.id.ID_LAY_WEIXIN_PAY);
		weixinLayout.setOnClickListener(this);

		RelativeLayout aliLayout = (RelativeLayout) findViewById(R.id.ID_LAY_ALI_PAY);
		aliLayout.setOnClickListener(this);

		Intent intent = getIntent();
		id = intent.getStringExtra("paramid");

		money = intent.getStringExtra("custommoney");
		name = intent.getStringExtra("param_name");
		inforabte = intent.getStringExtra("inforabte");
		mSericeId = intent.getStringExtra("mSericeId");
		saletypeid = intent.getStringExtra("saletypeid");
		shopid = intent.getStringExtra("shopid");
		cid = intent.getStringExtra("cid");

		// With no "inforabte" extra, the name row made visible above is hidden again.
		if (inforabte == null) {
			mAddressChange = (LinearLayout) findViewById(R.id.ID_LAYOUT_NAME);
			mAddressChange.setVisibility(View.GONE);
		}

		TextView serviceView = (TextView) findViewById(R.id.ID_TXT_LEIT);
		serviceView.setText(inforabte);

		TextView nameView = (TextView) findViewById(R.id.ID_TXT_NA);
		nameView.setText(name);

		TextView moneyView = (TextView) findViewById(R.id.ID_TXT_MONEY);
		moneyView.setText(money);

		TextView idView = (TextView) findViewById(R.id.ID_TXT_NUMDE);
		idView.setText(id);

		Log.i("id120++++", id);

		TextView priceView = (TextView) findViewById(R.id.TXT_PRICE);
		priceView.setText(money);

		TextView mSureBtn = (TextView) findViewById(R.id.ID_BTN_SURE);
		mSureBtn.setOnClickListener(this);
		mEditInfo = (EditText) findViewById(R.id.EDIT_INFO);
		infoManager = mEditInfo.getText().toString().trim();

		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		// Every dismiss of this dialog runs onDismiss, which cancels all requests on mHttpClient,
		// so each callback dismisses it only once its response is in hand.
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(false);
		mHttpClient = new AsyncHttpClient();
		// Runs on every onCreate, before any payment choice, with quantity "1"; userorder is
		// filled only when this reply arrives.
		httporder();
	}

	private void httporder() {
		mProgressDag.show();
		mHttpClient.post(this, "https://service.example/crapid/rapid.php?",
				DataPackage.getOrderGenerated(userid, money, id, "1",
						mSericeId, saletypeid, shopid, cid, infoManager, "",
						""), new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						mProgressDag.dismiss();
						try {
							// A JSONException here is only printed, which leaves userorder null,
							// so later confirm clicks do nothing.
							parseOrderResult(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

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
	 * State 0 means the server refused the order: its message is shown in a dialog whose OK button
	 * closes this screen. Any other state is parsed into userorder. A reply without "state" throws
	 * JSONException, which the caller catches.
	 */
	private void parseOrderResult(JSONObject json) throws JSONException {
		Log.i("json +++ 348//", json + "");
		int state = json.getInt("state");
		if (state == 0) {
			String info = DataParse.jsonObject(json);
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(info);
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			alertBuild.create().show();
		} else {
			userorder = DataParse.parsorder(json);
			Log.i("userorder+++250", userorder.ordersubid);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
		// The layout rows and the tick images give the same result: ID_IMG_TICKS shown with
		// mPaytype 1 (WeChat), or ID_IMG_TICK shown with mPaytype 0 (Alipay), so only one tick is
		// visible.
		if (R.id.ID_LAY_WEIXIN_PAY == v.getId()) {
			mPaytype = 1;
			ImageView imgs = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			imgs.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) findViewById(R.id.ID_IMG_TICK);
			img.setVisibility(View.INVISIBLE);
		}
		if (R.id.ID_LAY_ALI_PAY == v.getId()) {
			mPaytype = 0;
			ImageView imgs = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			imgs.setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) findViewById(R.id.ID_IMG_TICK);
			img.setVisibility(View.VISIBLE);
		}
		if (R.id.ID_IMG_TICKS == v.getId()) {
			mPaytype = 1;
			ImageView img = (ImageView) findViewById(R.id.ID_IMG_TICK);
			img.setVisibility(View.INVISIBLE);
			ImageView imgs = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			imgs.setVisibility(View.VISIBLE);
		}

		if (R.id.ID_IMG_TICK == v.getId()) {
			mPaytype = 0;
			ImageView imgs = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			imgs.setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) findViewById(R.id.ID_IMG_TICK);
			img.setVisibility(View.VISIBLE);
		}
		if (R.id.ID_BTN_SURE == v.getId()) {
			// The toast appears only when name, money and id are all empty; if any one of them has
			// text, the check passes.
			if (name.isEmpty() && money.isEmpty() && id.isEmpty()) {

				Toast.makeText(getApplicationContext(), "暂没有商品信息！请稍后购买..",
						Toast.LENGTH_SHORT).show();

			} else if (userorder != null) {
				// When userorder is null because the order reply has not arrived or was refused,
				// the click has no effect.
				if (mPaytype == 1) {
					mProgressDag.show();
					// Sends the shop id, service text, amount and the server's order sub id. A
					// failure only closes the progress dialog and shows no message.
					mHttpClient
							.post(this,
									"https://service.example/crapid/rapid.php?",
									DataPackage.getWeiXinPayInfo(shopid,
											inforabte, money,
											userorder.ordersubid),
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											mProgressDag.dismiss();
											try {
												parsePayWeiXinInfo(response);
											} catch (JSONException e) {
												e.printStackTrace();
											} catch (KernelException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject errorResponse) {
											mProgressDag.dismiss();
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												String responseString,
												Throwable throwable) {
											mProgressDag.dismiss();
										}
									});
				}

				if (mPaytype == 0) {
					// Passes the order data, the current note text and ordersubid to
					// FragmentPayBuyOrder, and this screen stays on the back stack.
					Intent intent = new Intent();
					intent.putExtra("money", money);
					intent.putExtra("name", name);
					intent.putExtra("paramid", id);
					intent.putExtra("shopid", shopid);
					intent.putExtra("number", "1");
					intent.putExtra("mSericeId", mSericeId);
					intent.putExtra("saletypeid", saletypeid);
					intent.putExtra("cid", cid);
					intent.putExtra("inforabte", inforabte);
					intent.putExtra("infoManager", mEditInfo.getText().toString().trim());
					intent.putExtra("ordersubid", userorder.ordersubid);
					intent.setClass(FragmentPayOrder.this,
							FragmentPayBuyOrder.class);
					startActivity(intent);
				}
			}

		}
	}

	private void parsePayWeiXinInfo(JSONObject json) throws JSONException,
			KernelException {
		mProgressDag.dismiss();

		// Builds the payment request from the reply; a parse or pay error is thrown back to the
		// onSuccess handler, which only prints it.
		PayReq request = DataParse.parseWeiXinReq(json);
		KernelManager._GetObject().payByWeiXin(request);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog cancels requests here; the alert dialogs do not. Passing true
		// interrupts requests that are already running.
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	/**
	 * Shows a long toast with the message KernelManager gives for errorId.
	 */
	public void networkError(int errorId) {
		Toast.makeText(this, KernelManager.getErrorMsg(this, errorId),
				Toast.LENGTH_LONG).show();

	}
}
