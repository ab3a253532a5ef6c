/*
 * Shows one product's details and lets the user choose a type, a colour and a quantity before
 * ordering. onCreate calls init, which wires the views, gives each of the two grids its own
 * AdapterList built with this activity, and calls HttpPost. HttpPost posts the product id taken
 * from the launching Intent; on success the response fills the header fields and both grids, and
 * each grid's section is shown only when it has rows. onItemChanged builds each grid cell.
 * onItemClick stores the selections that onItemChanged highlights and that the buy button
 * forwards, together with buyNum, to the order screen or, without a stored login flag, to Login.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.wash.FragmentFreeBuyOrder;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.quadenex.util.NoScrollGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragmen_goosinfo extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,IAdapterList {
	/**
	 * Cancelable, so pressing back dismisses it, and onDismiss then cancels the pending request.
	 */
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;

	private static final String TAG = "Fragmen_goosinfo";
	private DisplayImageOptions mImageOptions;
	/**
	 * Holds the item of the last cell bound by onItemChanged from either grid, so it changes on
	 * every redraw.
	 */
	RequestResult.Shopgoosinfo washItem;
	/**
	 * Stringid, mMmoney and mName are read from the launching Intent in HttpPost and passed on to
	 * the order screen; the detail screens opened from onClick get only Stringid.
	 */
	private String Stringid;
	private double mMmoney;
	private String mName;
	/**
	 * Starts at 1 and is reread from the quantity field on each plus or minus click, so a typed
	 * value counts from the next click. The buy button sends this stored value without rereading
	 * the field.
	 */
	private int buyNum = 1;
	/**
	 * Index of the highlighted cell, -1 for none: mSelect for the types (ListView2), mSelectColor
	 * for the colours (ListView3).
	 */
	int mSelect = -1, mSelectColor = -1;
	/**
	 * Field initializer that runs when the activity is constructed, before onCreate, so
	 * KernelManager's context must already be available. Its boolean "info" decides whether buying
	 * opens the order screen or Login.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext()
            .getSharedPreferences("com.quadenex.shop_info",
                    Context.MODE_PRIVATE);
	private LinearLayout mLinType;
	private LinearLayout mLinColor;
	/**
	 * Both stay empty until a cell of the matching grid is tapped, and are then sent unchanged
	 * with the order.
	 */
	private String colorChoose="";
	private String TypeChoose="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.frgament_shop_info);
		super.onCreate(savedInstanceState);
		init();
	}


	private void init() {

		TextView txtTitle = (TextView) super.findViewById(R.id.ID_TXT_TITLE);
		txtTitle.setText(R.string.shopspal);
		ImageView imgBack = (ImageView) super.findViewById(R.id.IMG_BACK);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(this);

		mLinType = (LinearLayout) super.findViewById(R.id.LINEAR_TYPE);
		NoScrollGridView androidList = (NoScrollGridView) super
				.findViewById(R.id.ListView2);
		// Each grid gets its own adapter, empty until the response arrives. Passing this lets the
		// adapter call onItemChanged to build cells.
		AdapterList adapter = new AdapterList(this, 0);
		androidList.setAdapter(adapter);
		androidList.setOnItemClickListener(this);

		mLinColor = (LinearLayout) super.findViewById(R.id.LINEAR_COLOR);
		NoScrollGridView handleList = (NoScrollGridView) super
				.findViewById(R.id.ListView3);
		AdapterList adapter2 = new AdapterList(this, 0);
		handleList.setAdapter(adapter2);
		handleList.setOnItemClickListener(this);

		final TextView txtPath = (TextView) super.findViewById(R.id.ID_IXT_PATH);
		txtPath.setOnClickListener(this);

		final TextView txtPater = (TextView) super
				.findViewById(R.id.ID_TXT_PATER);
		txtPater.setOnClickListener(this);

		final LinearLayout txtExit = (LinearLayout) super
				.findViewById(R.id.ID_TXT_EVTE);
		txtExit.setOnClickListener(this);

		final Button buyButton = (Button) super.findViewById(R.id.ID_BTN_BUY);
		buyButton.setOnClickListener(this);

		final Button addbutton = (Button) super.findViewById(R.id.ID_JIA);
		addbutton.setOnClickListener(this);

		final Button subbutton = (Button) super.findViewById(R.id.ID_JIAN);
		subbutton.setOnClickListener(this);
		EditText editText = (EditText) super.findViewById(R.id.ID_BUY_NUM);
		// The field's initial text comes from a string resource, while buyNum starts at 1
		// independently.
		editText.setText(R.string.zhekou_19);

		// One placeholder image covers loading, an empty URI and a failed load; loaded images are
		// cached in memory and on disk.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo).showImageForEmptyUri(
						R.drawable.photo)
				.showImageOnFail(R.drawable.photo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);

		mHttpClient = new AsyncHttpClient();
		// Runs from init, so every onCreate fetches the product again.
		HttpPost();
	}

	private void HttpPost() {
		mProgressDag.show();
		Intent intent = super.getIntent();
		// Stringid is read before the post, since the request payload is built from it.
		Stringid = intent.getStringExtra("paramid");
		mMmoney = intent.getDoubleExtra("custommoney", 0);
		mName = intent.getStringExtra("param_name");
		Log.i("Stringid++++++++++++++++" + 120, Stringid);
		mHttpClient.post(this, "http://shop.example/crapid/rapid.php?", DataPackage.getgoosinfo(Stringid),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									// Dismissing first closes the dialog even if parsing then
									// throws; it also triggers onDismiss, which cancels any
									// request still pending.
									mProgressDag.dismiss();
									// Order matters only for errors: a JSONException or
									// KernelException in one step skips the following steps and
									// the count below, and is only printed.
									parseshoplist(response);
									parseshopmoer(response);
									parseshopmoers(response);
									// A count of 0 hides the count view; any other value is shown
									// as text, so 3 becomes "3".
									int countcom = response.getInt("countcom");
									TextView txturl = (TextView) findViewById(R.id.TXT_CARINFO);
									if (countcom == 0) {
										txturl.setVisibility(View.GONE);
									} else {
										txturl.setText(countcom + "");
									}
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
								mProgressDag.dismiss();
								// Both failure overloads, for a JSON body and for a plain string
								// body, close the dialog and show the same network-error toast.
								Fragmen_goosinfo.this.networkError(IConstants.ERROR_NETWORK);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									String responseString, Throwable throwable) {
								mProgressDag.dismiss();
								Fragmen_goosinfo.this.networkError(IConstants.ERROR_NETWORK);
							}

						});
	}

	private void parseshoplist(JSONObject json) throws JSONException,
			KernelException {
		// mMmoney comes from the Intent, not from the response, and prints as a double: 12.5 shows
		// "12.5", and a missing extra shows "0.0".
		RequestResult.Shopgoosinfo item = DataParse.parsegoosinfo(json);
		TextView txtUsemoney = (TextView) super
				.findViewById(R.id.ID_TXT_MONEYS);
		txtUsemoney.setText(mMmoney + "");
		TextView txtNumb = (TextView) super.findViewById(R.id.ID_TXT_JIAN);
		txtNumb.setText(item.PartsNumber);
		TextView txtTime = (TextView) super.findViewById(R.id.ID_TXT_SHOP_IN);
		txtTime.setText(item.packtext);
		ImageView imgPaser = (ImageView) super.findViewById(R.id.ID_IMG_PASER);
		ImageLoader.getInstance().displayImage(item.PartsImgpath, imgPaser,
				mImageOptions);
	}

	private void parseshopmoer(JSONObject json) throws KernelException,
			JSONException {
		NoScrollGridView goosinfo = (NoScrollGridView) super
				.findViewById(R.id.ListView3);
		AdapterList adapter = (AdapterList) goosinfo.getAdapter();
		// DataParse adds rows to the colour grid's adapter. The colour section stays visible only
		// if at least one row was added.
		DataParse.parsrmoers(json, adapter);
		adapter.notifyDataSetChanged();
		
		if(adapter.getCount()>0){
			mLinColor.setVisibility(View.VISIBLE);
		}else{
			mLinColor.setVisibility(View.GONE);
		}
	}

	private void parseshopmoers(JSONObject json) throws KernelException,
			JSONException {
		NoScrollGridView goosType = (NoScrollGridView) super
				.findViewById(R.id.ListView2);
		AdapterList adapter = (AdapterList) goosType.getAdapter();
		// Same as for colours, using the type grid and the type section.
		DataParse.parsrShopmoers(json, adapter);
		adapter.notifyDataSetChanged();
		
		if(adapter.getCount()>0){
			mLinType.setVisibility(View.VISIBLE);
		}else{
			mLinType.setVisibility(View.GONE);
		}
	}

	public void networkError(int errorCode) {
		// Maps the error code to a message through KernelManager and shows it as a long toast.
		String error = KernelManager.getErrorMsg(this, errorCode);
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public View onItemChanged(int position, View view, ViewGroup listView) {
		// The two branches differ only in the grid, the text field shown (packcolor or packtype),
		// the section toggled and the selection index compared. A grid with any other id gets its
		// view back unchanged.
		if (listView.getId() == R.id.ListView3) {
			NoScrollGridView androidList = (NoScrollGridView) listView;
			AdapterList adapter = (AdapterList) androidList.getAdapter();
			IAdapterItem item = adapter.getItem(position);
			LayoutInflater mInflater = LayoutInflater.from(this);

			RequestResult.Shopgoosinfo washitem = (RequestResult.Shopgoosinfo) item;
			washItem = (RequestResult.Shopgoosinfo) item;
			
			if(washItem.toString().equals("")){
				Log.i("Fragmen_goosinfo227", washItem.toString());
				mLinColor.setVisibility(View.GONE);
			}else{
				Log.i("Fragmen_goosinfo230", washItem.toString());
				mLinColor.setVisibility(View.VISIBLE);
			}
			
			// A recycled cell view is reused when one is passed in; otherwise a new one is
			// inflated without a parent.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_list_one_text2, null,
						false);
			}
			TextView txtInfo = (TextView) view.findViewById(R.id.ID_TXT_INFO);
			txtInfo.setText(washitem.packcolor);
			// The cell whose position equals the stored colour selection gets the selected
			// background and white text; every other cell gets the plain background and black
			// text, so reused views lose an old highlight.
			if (mSelectColor == position) {
				view.setBackgroundDrawable(super.getResources().getDrawable(
						R.anim.background_type_true));
				txtInfo.setTextColor(super.getResources().getColor(
						R.color.white));
			} else {
				view.setBackgroundDrawable(super.getResources().getDrawable(
						R.anim.background_type));
				txtInfo.setTextColor(super.getResources()
						.getColor(R.color.black));
			}
			Log.i("packcolor++++" + 234, washitem.packcolor);
		}
		if(listView.getId() == R.id.ListView2){
			NoScrollGridView androidList = (NoScrollGridView) listView;
			AdapterList adapter = (AdapterList) androidList.getAdapter();
			IAdapterItem item = adapter.getItem(position);
			LayoutInflater mInflater = LayoutInflater.from(this);

			RequestResult.Shopgoosinfo washitem = (RequestResult.Shopgoosinfo) item;
			washItem = (RequestResult.Shopgoosinfo) item;
			
			if(washItem.toString().equals("")){
				Log.i("Fragmen_goosinfo249", washItem.toString());
				mLinType.setVisibility(View.GONE);
			}else{
				Log.i("Fragmen_goosinfo252", washItem.toString());
				mLinType.setVisibility(View.VISIBLE);
			}
			
			if (view == null) {
				view = mInflater.inflate(R.layout.item_list_one_text2, null,
						false);
			}
			TextView txtInfo = (TextView) view.findViewById(R.id.ID_TXT_INFO);
			txtInfo.setText(washitem.packtype);
			if (mSelect == position) {
				view.setBackgroundDrawable(super.getResources().getDrawable(
						R.anim.background_type_true));
				txtInfo.setTextColor(super.getResources().getColor(
						R.color.white));
			} else {
				view.setBackgroundDrawable(super.getResources().getDrawable(
						R.anim.background_type));
				txtInfo.setTextColor(super.getResources()
						.getColor(R.color.black));
			}
		}
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog cancels requests; true allows a running request to be
		// interrupted.
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Assumes the parent is one of the two grids and its items are Shopgoosinfo rows.
		NoScrollGridView androidList = (NoScrollGridView) parent;
		AdapterList adapter = (AdapterList) androidList.getAdapter();
		IAdapterItem item = adapter.getItem(position);

		RequestResult.Shopgoosinfo washitem = (RequestResult.Shopgoosinfo) item;

		// Each grid keeps its own selection and sets only its own choice.
		if (parent.getId() == R.id.ListView3) {
			mSelectColor = position;
			colorChoose = washitem.packcolor;
		} else {
			mSelect = position;
			TypeChoose = washitem.packtype;
		}
		// Redrawing the grid makes onItemChanged move the highlight from the old cell to the newly
		// stored position.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ID_JIA) {
			EditText editView = (EditText) this.findViewById(R.id.ID_BUY_NUM);
			Button buttonView = (Button) this.findViewById(R.id.ID_JIAN);
			// The field is parsed with 1 as the fallback, then incremented: "3" becomes 4. The
			// minus button is enabled again because the count is now above 1.
			buyNum = KernelManager.string2Int(editView.getText().toString(), 1);
			buttonView.setEnabled(true);
			buyNum++;
			editView.setText(String.format("%d", buyNum));
			Log.i("editView + 269", buyNum + "");
		}
		else if (v.getId() == R.id.ID_JIAN) {
			Button buttons = (Button) this.findViewById(R.id.ID_JIA);
			buttons.setEnabled(true);
			EditText editView = (EditText) this.findViewById(R.id.ID_BUY_NUM);
			buyNum = KernelManager.string2Int(editView.getText().toString(), 1);
			// The count never goes below 1 here. "2" becomes 1 and disables minus, while "1" stays
			// 1 and also disables it.
			if (buyNum > 1) {
				buyNum--;
				editView.setText(String.format("%d", buyNum));
			}
			if (buyNum <= 1) {
				v.setEnabled(false);
			}
			Log.i("buyNum", buyNum + "");
		}

		// finish() does not return early, so the switch below still runs and falls to its default
		// case.
		if (v.getId() == R.id.IMG_BACK) {
			super.finish();
		}
		// One Intent is shared by the navigation cases; each case fills in only the extras its
		// target needs.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.ID_BTN_BUY:
			// A missing "info" flag counts as not logged in.
			if (preference.getBoolean("info", false)) {
				intent.putExtra("custommoney", mMmoney);
				intent.putExtra("paramid", Stringid);
				intent.putExtra("buyNum", buyNum);
				intent.putExtra("param_name", mName);
				intent.putExtra("colorChoose", colorChoose);
				intent.putExtra("TypeChoose", TypeChoose);
				Log.i("buyNum", buyNum + "");
				intent.setClass(this, FragmentFreeBuyOrder.class);
				startActivity(intent);
			} else {
				// Shows a login-required message and opens Login with extra "id" set to 1, without
				// the product extras.
				Toast.makeText(Fragmen_goosinfo.this, "您还没有登录！请先登录...",
						Toast.LENGTH_SHORT).show();
				Intent intents = new Intent(this, Login.class);
				intents.putExtra("id", 1);
				startActivity(intents);
			}
			break;
		// This case and the two after it open a detail screen for the same product, each receiving
		// only its id.
		case R.id.ID_IXT_PATH:
			intent.putExtra("paramid", Stringid);
			intent.setClass(this, FragmentShopjuan.class);
			startActivity(intent);
			break;
		case R.id.ID_TXT_PATER:
			intent.putExtra("paramid", Stringid);
			intent.setClass(this, FragmentParameter.class);
			startActivity(intent);
			break;
		case R.id.ID_TXT_EVTE:
			intent.putExtra("paramid", Stringid);
			intent.setClass(this, FragmentCommentlist.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
