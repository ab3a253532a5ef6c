/*
 * Shows a purchase confirmation screen and drives ordering and payment for one product. onCreate
 * reads the item, unit price, quantity and chosen type and color from the launching Intent, and
 * init computes the total and posts an order-generation request at once. Each resume fetches the
 * user's addresses and fills the address block from the entry flagged enabled; tapping that block
 * opens AddressChange, whose result rewrites the shown address. The confirm button needs a
 * non-empty address list and a parsed userorder, then either requests payment parameters and hands
 * the resulting PayReq to KernelManager, or forwards everything to FragmentPayBuyOrder, depending
 * on the payment row tapped last. mProgressDag is shared by all requests, and cancelling it
 * cancels every request on mHttpClient.
 */
package com.quadenex.activitys.wash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.AddressChange;
import com.quadenex.bean.OrderMe;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFreeBuyOrder extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,DialogInterface.OnCancelListener {

	/**
	 * Holds the rounded total as text, not a kind of payment; init sets it once, and it goes into
	 * the order request, both payment paths and the price views.
	 */
	private String paytype;
	/**
	 * saletypeid and cid are never reassigned here, so the order request and the
	 * FragmentPayBuyOrder extras always carry empty strings for them.
	 */
	private String saletypeid = "";
	private String cid = "";
	private LinearLayout mAddressChange;
	SharedPreferences preference = KernelManager._GetObject().getContext()
			.getSharedPreferences("com.quadenex.shop_info",
					Context.MODE_PRIVATE);
	/**
	 * Stays null until an order response with a non-zero state is parsed; the confirm button does
	 * nothing while it is null.
	 */
	private RequestResult.shoporder userorder;
	/**
	 * Null until the first address response arrives, and set to an empty list on a parse error or
	 * network failure; either way the confirm button shows the add-address toast instead of
	 * paying.
	 */
	private ArrayList<OrderMe> arrayList;
	private String mName1, phone1, mAddress1;
	/**
	 * uid of the enabled address, passed to AddressChange; onActivityResult does not update it.
	 */
	private String addressId ;
	private TextView mName, phone, mAddress ;
	private TextView  mAddAddress;
	private EditText mEditInfo;
	private String mSericeId = "";
	private String infoManager = "";
	private String typeChoose ;
	private String colorChoose ;
	private TextView price;

	/**
	 * UI
	 */
	private ProgressDialog mProgressDag;
	private DisplayImageOptions mImageOptions;

	/**
	 * Http
	 */
	private AsyncHttpClient mHttpClient;

	/**
	 * Flag
	 */
	private boolean isenable = true;
	/**
	 * Read once, when the activity instance is constructed, and sent with the order request.
	 */
	private int userid = KernelManager._GetObject().getmInfoManager().cxuserId;
	private String orderid;
	private double mmoneys;
	private  double money;
	private String name;
	private String id;
	private int number;

	/**
	 * Extras missing from the Intent fall back to 0.0 for custommoney and 1 for buyNum, while the
	 * string extras may be null; all fields must be set before init, which uses them to compute
	 * the total and fill the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_freewash_sure_order);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getStringExtra("paramid");
		money = intent.getDoubleExtra("custommoney", 0.0);
		number = intent.getIntExtra("buyNum", 1);
		name = intent.getStringExtra("param_name");
		colorChoose = intent.getStringExtra("colorChoose");
		typeChoose = intent.getStringExtra("TypeChoose");

		// mSericeId always mirrors id; httporder and the confirm button assign it again.
		mSericeId = id;
		Log.i("FragmentPayOrder---110",  mSericeId);
		Log.i("FragmentPayOrder---110",  cid);
		Log.i("FragmentPayOrder---110",  id);

		init();

	}

	/**
	 * Initialize
	 */

	private void init() {
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		((TextView) findViewById(R.id.ID_TXT_TITLE)).setText(R.string.pay);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ID_LAYOUT_NUMDER);
		layout.setVisibility(View.VISIBLE);


		LinearLayout linearType = (LinearLayout) findViewById(R.id.linear_type);
		TextView type = (TextView) findViewById(R.id.TXT_TYPE);
		TextView color = (TextView) findViewById(R.id.TXT_COLOR);
		// The type and color section is hidden only when both values are null or empty; otherwise
		// the branches below show whichever labels have a value, e.g. type "L" with color "" shows
		// only the type label.
		if ((typeChoose == null || typeChoose.equals("")) && (colorChoose == null || colorChoose.equals(""))) {
			linearType.setVisibility(View.GONE);
		}else {
			linearType.setVisibility(View.VISIBLE);
			// The literal text "null" counts as absent here, though not in the outer hide check
			// above.
			if (typeChoose != null && !typeChoose.equals("") && !typeChoose.equals("null")) {
				if (colorChoose != null && !colorChoose.equals("") && !colorChoose.equals("null")) {
					color.setVisibility(View.VISIBLE);
					type.setVisibility(View.VISIBLE);
					color.setText("颜色："+colorChoose);
					type.setText("类型："+typeChoose);
				}
				else{
					type.setVisibility(View.VISIBLE);
					type.setText("类型："+typeChoose);
					color.setVisibility(View.GONE);
				}
			}else {
				color.setVisibility(View.VISIBLE);
				color.setText("颜色："+colorChoose);
				type.setVisibility(View.GONE);
			}
		}

		// The total is unit price times quantity, rounded to the cent with a point whatever the
		// locale, e.g. 12.5 × 3 gives "37.5" and 9.99 × 2 gives "19.98". This text is what the
		// order and both payments send and what TXT_PRICE shows.
		mmoneys = money * number;
		// String.valueOf keeps one decimal for whole totals, so 10 × 1 gives "10.0".
		paytype = String.valueOf(Math.round(mmoneys * 100) / 100.0);
		Log.i("mmoneys", paytype + "");
		Log.i("number + 48******", number + "");

		TextView nameView = (TextView) findViewById(R.id.ID_TXT_NA);
		nameView.setText(name);

		TextView moneyView = (TextView) findViewById(R.id.ID_TXT_MONEY);
		moneyView.setText(paytype + "");

		TextView idView = (TextView) findViewById(R.id.ID_TXT_NUMDE);
		idView.setText(id);

		TextView numberView = (TextView) findViewById(R.id.ID_TXT_NUMDER);
		numberView.setText(number + "");

		// Tapping either row sets mPaytype; because it starts at 1, confirming without tapping a
		// row takes the PayReq path.
		RelativeLayout weixinPayRow = (RelativeLayout) findViewById(R.id.ID_LAY_WEIXIN_PAY);
		weixinPayRow.setOnClickListener(this);

		RelativeLayout aliPayRow = (RelativeLayout) findViewById(R.id.ID_LAY_ALI_PAY);
		aliPayRow.setOnClickListener(this);

		TextView button = (TextView) findViewById(R.id.ID_BTN_SURE);
		button.setOnClickListener(this);

		// Created before httporder, whose callbacks dismiss it even though that request never
		// shows it.
		mProgressDag = new ProgressDialog(FragmentFreeBuyOrder.this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnCancelListener(this);

		mHttpClient = new AsyncHttpClient();

		// The order is requested once per creation, before any address has loaded and while
		// infoManager is still empty.
		httporder();

		/*获取地址  */
		mName = (TextView) findViewById(R.id.TXT_NAME);
		mAddress = (TextView) findViewById(R.id.TXT_ADDRESS);
		phone = (TextView) findViewById(R.id.TXT_PHONE);
		mAddressChange = (LinearLayout) findViewById(R.id.LINEAR_ADDRESS);
		mAddressChange.setOnClickListener(this);
		mAddAddress = (TextView) findViewById(R.id.TXT_ADD_ADDRESS);
		mAddAddress.setOnClickListener(this);


		mEditInfo = (EditText) findViewById(R.id.EDIT_INFO);
		price = (TextView) findViewById(R.id.TXT_PRICE);
		price.setText(paytype);

	}

	/**
	 * isenable is never changed in this class, so addresses are fetched on every resume; on return
	 * from AddressChange, Android calls onActivityResult before onResume, so the fetched enabled
	 * address then replaces the one just shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/*获取地址  */
		if (isenable) {
			httpPost();
		}

	}

	/*请求用户信息，获取地址 */
	private void httpPost() {
		// The success handler and both failure handlers dismiss it.
		mProgressDag.show();
		/**
		 * 获取用户收获地址
		 */
		mHttpClient.post(this, "https://api.example/crapid/rapid.php?",
				DataPackage.getAddressParam(), new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						mProgressDag.dismiss();
						try {
							parseAddressResult(response);
						} catch (KernelException e) {
							e.printStackTrace();
						}
						Log.i("------138address-----", "------138address-----");
					}

					private void parseAddressResult(JSONObject response)
							throws KernelException {
						try {
							// An empty string from DataParse.jsonObject is taken as success; any
							// other text is shown to the user as the error.
							String ret = DataParse.jsonObject(response);

							if (ret.equals("")) {
								arrayList = DataParse.parseAddress(response);

								if (arrayList.size() > 0) {
									/*赋值*/
									mAddressChange.setVisibility(View.VISIBLE);
									mAddAddress.setVisibility(View.GONE);
									Log.i("---66---", arrayList.size() + "");
									// Every entry whose isenable is "1" overwrites the fields, so
									// the last such entry wins; if none match, the text views keep
									// whatever they showed before.
									for (int i = 0; i < arrayList.size(); i++) {
										Log.i("---153---", arrayList.get(i).getName());
										if (arrayList.get(i).getIsenable().equals("1")) {
											mName1 = arrayList.get(i).getName();
											addressId = arrayList.get(i).getUid();
											mAddress1 = arrayList.get(i).getAddress();
											phone1 = arrayList.get(i).getPhone();
											mName.setText(mName1);
											mAddress.setText(mAddress1);
											phone.setText(phone1);
										}
									}
								} else {
									Toast.makeText(FragmentFreeBuyOrder.this, "还没有收货地址请前去添加！", Toast.LENGTH_SHORT).show();
									mAddressChange.setVisibility(View.GONE);
									mAddAddress.setVisibility(View.VISIBLE);
								}
							} else {
								Log.i("------202address-----",
										"------202address-----");
								// The list is emptied rather than left null, which still blocks
								// the confirm button.
								arrayList = new ArrayList<OrderMe>();

								Toast.makeText(FragmentFreeBuyOrder.this, ret, Toast.LENGTH_SHORT).show();
								mAddressChange.setVisibility(View.GONE);
								mAddAddress.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------149address-----", "------149address-----");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------157address-----", "100");
					}
				});
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Paints the child at the clicked position red and every other attached child white,
		// comparing position directly with the child index.
		int n = parent.getChildCount();
		for (int i = 0; i < n; i++) {
			View child = parent.getChildAt(i);
			if (i == position) {
				child.setBackgroundColor(view.getResources().getColor(
						R.color.red));
			} else {
				child.setBackgroundColor(view.getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * 生成订单
	 */
	private void httporder() {

		// The order request sends the total text, passes id in two argument slots, and sends
		// colorChoose and typeChoose as received, possibly null.
		mSericeId = id;

		mHttpClient.post(this, "https://api.example/crapid/rapid.php?", DataPackage
				.getOrderGenerated(userid, paytype + "", id,
						number + "", id, saletypeid, "",cid, infoManager,colorChoose,typeChoose),
						new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						mProgressDag.dismiss();
						try {
							parseOrderResult(response);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						// After a failed order request, userorder stays null, so later confirm
						// taps pay nothing.
						Toast.makeText(FragmentFreeBuyOrder.this, KernelManager.getErrorMsg(FragmentFreeBuyOrder.this, IConstants.ERROR_NETWORK), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						Toast.makeText(FragmentFreeBuyOrder.this, KernelManager.getErrorMsg(FragmentFreeBuyOrder.this, IConstants.ERROR_NETWORK), Toast.LENGTH_LONG).show();
					}
				});
	}

	private void parseOrderResult(JSONObject json) throws JSONException {
		Log.i("json +++ 348//", json + "");
		// getInt throws JSONException when state is missing or not a number; onSuccess catches and
		// prints it, leaving userorder null.
		int state = json.getInt("state");

		// State 0 means the order was refused: the server text is shown, and OK closes this
		// screen.
		if (state == 0) {
			String info = DataParse.jsonObject(json);
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(
					FragmentFreeBuyOrder.this);
			alertBuild.setMessage(info);
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							FragmentFreeBuyOrder.this.finish();
						}
					});
			alertBuild.create().show();
		} else {
			// userorder is assigned only here; until then the confirm button pays nothing.
			userorder = DataParse.parsorder(json);
			Log.i("userorder", userorder.ordersubid);
		}
	}
	/**
	 * 1 sends the confirm button down the payment-parameter request, 0 down the
	 * FragmentPayBuyOrder hand-off; only the two payment rows change it.
	 */
	private int mPaytype = 1;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
		if (v.getId() == R.id.LINEAR_ADDRESS || v.getId() == R.id.TXT_ADD_ADDRESS) {
			// Request code 0; the current list, addressId and the visible name, phone and address
			// go to AddressChange so it can show and return a choice.
			startActivityForResult(new Intent(this, AddressChange.class).putExtra("array", arrayList).putExtra("addressId", addressId)
					.putExtra("name", mName.getText().toString()).putExtra("phone", phone.getText().toString())
					.putExtra("address", mAddress.getText().toString()), 0);
		}
		if (R.id.ID_LAY_WEIXIN_PAY == v.getId()) {

			mPaytype = 1;
			// The two tick images are toggled together so exactly one row appears selected.
			ImageView weixinTick = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			weixinTick.setVisibility(View.VISIBLE);
			ImageView aliTick = (ImageView) findViewById(R.id.ID_IMG_TICK);
			aliTick.setVisibility(View.INVISIBLE);

		}

		if (R.id.ID_LAY_ALI_PAY == v.getId()) {

			mPaytype = 0;
			ImageView weixinTick = (ImageView) findViewById(R.id.ID_IMG_TICKS);
			weixinTick.setVisibility(View.INVISIBLE);
			ImageView aliTick = (ImageView) findViewById(R.id.ID_IMG_TICK);
			aliTick.setVisibility(View.VISIBLE);

		}

		if (R.id.ID_BTN_SURE == v.getId()) {
			mSericeId = id;
			// Checked first, so a missing address blocks payment even when an order exists.
			if (arrayList == null || arrayList.size() <= 0) {
				Toast.makeText(this, "还没有收货地址请前去添加！", Toast.LENGTH_SHORT).show();
			}else if (userorder != null) {
				// The note is read only at confirm time, so of the requests made here only the
				// FragmentPayBuyOrder extras carry the typed text.
				infoManager = mEditInfo.getText().toString().trim();
				if (mPaytype == 1) {
					mProgressDag.show();
					// Requests payment parameters for the server-side order ordersubid and the
					// total text; the response becomes the PayReq handed to KernelManager.
					mHttpClient.post(this, "https://api.example/crapid/rapid.php?", DataPackage
							.getWeiXinPayInfo(id, name, paytype, userorder.ordersubid),
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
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
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									// Both failure handlers only dismiss the dialog, with no
									// message to the user.
									mProgressDag.dismiss();
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {
									mProgressDag.dismiss();
								}
							});
				}

			// Both mPaytype checks sit inside the userorder branch and mPaytype is only ever 1 or
			// 0, so exactly one payment path runs per confirm tap.
			if (mPaytype == 0) {
				Intent intent = new Intent();
				intent.putExtra("money", paytype);
				intent.putExtra("number", number + "");
				intent.putExtra("name", name);
				intent.putExtra("paramid", id);
				intent.putExtra("mSericeId", "0");
				intent.putExtra("infoManager", infoManager);
				intent.putExtra("shopid", "");
				intent.putExtra("colorChoose", colorChoose);
				intent.putExtra("typeChoose", typeChoose);
				intent.putExtra("saletypeid", saletypeid);
				intent.putExtra("cid", cid);
				// Putting the same key again replaces the earlier "0", so FragmentPayBuyOrder
				// receives mSericeId, which equals id.
				intent.putExtra("mSericeId", mSericeId);
				intent.putExtra("ordersubid", userorder.ordersubid);

				Log.i("383saletypeid", saletypeid);
				intent.setClass(FragmentFreeBuyOrder.this, FragmentPayBuyOrder.class);
				startActivity(intent);
			}
			}
		}
	}

	/**
	 * parse pay weixin info
	 *
	 * @param json
	 * @throws JSONException
	 */
	private void parsePayWeiXinInfo(JSONObject json) throws JSONException,KernelException {

		mProgressDag.dismiss();
		// The JSON is parsed into a PayReq; its prepayId is stored in orderid before the request
		// is passed to KernelManager.payByWeiXin.
		PayReq payReq = DataParse.parseWeiXinReq(json);
		Log.i("json242", json + "");
		orderid = payReq.prepayId;
		KernelManager._GetObject().payByWeiXin(payReq);
	}

	/**
	 * Treats a failed address fetch like having no addresses: the list is emptied, the error text
	 * for the given code is shown, and the add-address prompt replaces the address block.
	 */
	private void networkError(int error) {
		arrayList = new ArrayList<OrderMe>();
		Toast.makeText(FragmentFreeBuyOrder.this,KernelManager.getErrorMsg(FragmentFreeBuyOrder.this, error), Toast.LENGTH_LONG).show();
		mAddressChange.setVisibility(View.GONE);
		mAddAddress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 0, the value of Activity.RESULT_CANCELED, is handled, and a null data
		// Intent is ignored; the returned name, phone and address are copied into the fields and
		// views.
		switch (resultCode) {
		case 0:
			if (data!=null) {
				mName1 = data.getStringExtra("name");
				phone1 = data.getStringExtra("phone");
				mAddress1 = data.getStringExtra("address");
				Log.i("---2001---",name+phone1);
				mName.setText(mName1);
				mAddress.setText(mAddress1);
				phone.setText(phone1);
			}
			break;
		}
	}

	/**
	 * The user's cancel of mProgressDag (Back while it shows) cancels all requests on mHttpClient.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}
}
