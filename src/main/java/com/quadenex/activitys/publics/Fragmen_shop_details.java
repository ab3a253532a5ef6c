/*
 * Shows the detail page of one shop part, taking its id, price and name from the launching intent
 * and loading the rest with a single POST whose JSON fills the price, stock text, description,
 * image, cart badge and two choice grids. The colour grid (ListView3) and the type grid
 * (ListView2) each own an AdapterList that calls back into onItemChanged to draw every cell,
 * highlighting the cell whose position matches mSelectColor or mSelect. Taps store the chosen
 * position and text, the plus and minus buttons step buyNum, and the buy button forwards all of
 * these to the order screen, or to login when the saved "info" flag is not set. Dismissing the
 * progress dialog cancels every pending request.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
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

/***********************************配件详情界面fragmenTshop**************************************************/

public class Fragmen_shop_details extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,
		IAdapterList {
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private DisplayImageOptions mImageOptions;
	/**
	 * Stays null until the first successful response is parsed; the buy button does nothing while
	 * it is null.
	 */
	private RequestResult.ShopParts parts;
	private String Stringid;
	/**
	 * Quantity sent to the order screen; the plus and minus handlers reload it from the text box
	 * before changing it.
	 */
	private int buyNum=1;
	private LinearLayout mLinType,mLinColor;
	private double mMmoney;
	private String mName;
	/**
	 * Selected cell positions in the type and colour grids; -1 means no cell is selected, so
	 * nothing is highlighted.
	 */
	int mSelect = -1, mSelectColor = -1;
	/**
	 * Built when the activity object is created, so KernelManager must already hold a context by
	 * then; its "info" boolean gates buying.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info",
			Activity.MODE_PRIVATE);
	/**
	 * Text of the chosen colour and type; an empty string is sent to the order screen when nothing
	 * was picked.
	 */
	private String colorChoose="",TypeChoose="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.frgament_shop_info);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Stringid = intent.getStringExtra("paramid");
		mMmoney=intent.getDoubleExtra("param_memony", 0);
		mName=intent.getStringExtra("param_name");
		init();
	}  

	private void init() {
		 TextView title= (TextView) findViewById(R.id.ID_TXT_TITLE);
		 title.setText(mName);
		 ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		 back.setVisibility(View.VISIBLE);
		 back.setOnClickListener(this);

		TextView MOER_TXT = (TextView) findViewById(R.id.ID_IXT_PATH);
		MOER_TXT.setOnClickListener(this);
		// 参数说明界面
		TextView PATER = (TextView) findViewById(R.id.ID_TXT_PATER);
		PATER.setOnClickListener(this);
		// 用户评价
		LinearLayout EVTE_TXT = (LinearLayout) findViewById(R.id.ID_TXT_EVTE);
		EVTE_TXT.setOnClickListener(this);
		// 购买按钮
		Button BUY = (Button) findViewById(R.id.ID_BTN_BUY);
		BUY.setOnClickListener(this);

		// 货物类型
		mLinType = (LinearLayout) findViewById(R.id.LINEAR_TYPE);
		NoScrollGridView LISTVIEW = (NoScrollGridView) findViewById(R.id.ListView2);
		// AdapterList is created with this activity as its IAdapterList, so onItemChanged renders
		// each cell.
		AdapterList adapter = new AdapterList(this, 1);
		LISTVIEW.setAdapter(adapter);
		LISTVIEW.setOnItemClickListener(this);
		
		// 配件颜色
		mLinColor = (LinearLayout) findViewById(R.id.LINEAR_COLOR);
		NoScrollGridView LISTVIEW3 = (NoScrollGridView) findViewById(R.id.ListView3);
		AdapterList adapter3 = new AdapterList(this, 1);
		LISTVIEW3.setAdapter(adapter3);
		LISTVIEW3.setOnItemClickListener(this);
		// 购买数量
		Button ID_JIA = (Button) findViewById(R.id.ID_JIA);
		ID_JIA.setOnClickListener(this);
		Button ID_JIAN = (Button) findViewById(R.id.ID_JIAN);
		ID_JIAN.setOnClickListener(this);
		EditText ID_BUY_NUM=(EditText) findViewById(R.id.ID_BUY_NUM);
		// Initial quantity text; the handlers parse whatever the box holds, falling back to 1.
		ID_BUY_NUM.setText(R.string.zhekou_19);

		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// The dialog is cancelable, and its dismiss listener cancels the HTTP request, so backing
		// out of loading stops the network call.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);

		mHttpClient = new AsyncHttpClient();
		HttpPost();
	}

	private void HttpPost() {
		mProgressDag.show();
		Log.i("Stringid+++++++127",Stringid);
		mHttpClient.post(this, "http://shop.example/crapid/rapid.php?", DataPackage.getshopinfos(Stringid), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Dismissing here also fires onDismiss and cancelAllRequests, which is
							// harmless because this response has already arrived.
							mProgressDag.dismiss();
							// The header fields are filled first, then the colour grid, then the
							// type grid; a JSONException or KernelException stops at that step and
							// is only printed.
							parseshoplist(response);
							parseshopmoer(response);
							parseshopmoers(response);
							
					        //响应购物车数量
							int countcom =response.getInt("countcom");
							TextView TXT_CARINFO=(TextView) findViewById(R.id.TXT_CARINFO);
							if(countcom==0){
								TXT_CARINFO.setVisibility(View.GONE);
							}else{
								TXT_CARINFO.setText(countcom+"");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {

						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {

						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	// 服务器请求成功后解析数据
	private void parseshoplist(JSONObject json) throws JSONException,KernelException {
		// Caches the parsed item in parts, which the buy button later reads for the image path.
		parts = DataParse.parseshop(json);
		
		// 价格
		 TextView MONEY=(TextView) findViewById(R.id.ID_TXT_MONEYS);
		 MONEY.setText(parts.Partsmoney+"");

		TextView PartsNumber = (TextView) findViewById(R.id.ID_TXT_JIAN);
		PartsNumber.setText(parts.PartsNumber);

		TextView ID_TXT_SHOP_IN = (TextView) findViewById(R.id.ID_TXT_SHOP_IN);
		ID_TXT_SHOP_IN.setText(parts.packtext);

		// 配件图片
		ImageView ID_IMG_PASER = (ImageView) findViewById(R.id.ID_IMG_PASER);
		ImageLoader.getInstance().displayImage(parts.PartsImgpath,
				ID_IMG_PASER, mImageOptions);
	
	}
	
   //获取配件颜色
	private void parseshopmoer(JSONObject json) throws KernelException, JSONException{
		NoScrollGridView LISTVIEW = (NoScrollGridView) findViewById(R.id.ListView3);
		AdapterList adapter = (AdapterList) LISTVIEW.getAdapter();
		LISTVIEW.setAdapter(adapter);
		LISTVIEW.setOnItemClickListener(this);
		// Fills the colour adapter from the response; the colour row is hidden when it returns no
		// entries.
		DataParse.parsrmoer(json, adapter);
		if (adapter.getCount() > 0) {
			mLinColor.setVisibility(View.VISIBLE);
		} else {
			mLinColor.setVisibility(View.GONE);
		}
		
		Log.i("json+++++++185",json.toString());
		adapter.notifyDataSetChanged();
	}
	//获取参数表型号
	private void parseshopmoers(JSONObject json) throws KernelException, JSONException{
		NoScrollGridView LISTVIEW = (NoScrollGridView) findViewById(R.id.ListView2);
		AdapterList adapter = (AdapterList) LISTVIEW.getAdapter();
		LISTVIEW.setAdapter(adapter);
		// Fills the type adapter from the response; as with colours, an empty result hides the
		// type row.
		DataParse.parsrShopmoer(json, adapter);
		Log.i("json+++++++196",json.toString());
		if (adapter.getCount() > 0) {
			mLinType.setVisibility(View.VISIBLE);
		} else {
			mLinType.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void networkError(int error) {
		Toast.makeText(this, KernelManager.getErrorMsg(this, error),Toast.LENGTH_LONG).show();
	}

	@Override
	public View onItemChanged(int position, View view, ViewGroup parent) {
		
		if (parent.getId() == R.id.ListView3) {
			NoScrollGridView itemview = (NoScrollGridView) parent;
			AdapterList adapter = (AdapterList) itemview.getAdapter();
			IAdapterItem data = adapter.getItem(position);

			LayoutInflater inflater = LayoutInflater.from(this);
			RequestResult.ShopParts washItem = (RequestResult.ShopParts) data;
			if (view == null)
				view = inflater.inflate(R.layout.item_list_one_text2, null,
						false);
			TextView tTitle = (TextView) view.findViewById(R.id.ID_TXT_INFO);
			tTitle.setText(washItem.packcolor);
		
			// A matching position gets the selected background and white text; every other cell is
			// reset, because recycled views may carry an old highlight.
			if (mSelectColor == position) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.anim.background_type_true));
				tTitle.setTextColor(getResources().getColor(R.color.white));
				} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.anim.background_type));
				tTitle.setTextColor(getResources().getColor(R.color.black));
			}
			Log.i("packcolor++++221",washItem.packcolor);
		}
		if (parent.getId() == R.id.ListView2) {
			NoScrollGridView itemview = (NoScrollGridView) parent;
			AdapterList adapter = (AdapterList) itemview.getAdapter();
			IAdapterItem data = adapter.getItem(position);

			LayoutInflater inflater = LayoutInflater.from(this);
			RequestResult.ShopParts washItem = (RequestResult.ShopParts) data;
			if (view == null)
				view = inflater.inflate(R.layout.item_list_one_text2, null,
						false);

			TextView tTitle = (TextView) view.findViewById(R.id.ID_TXT_INFO);
			tTitle.setText(washItem.packtype);

			if (mSelect == position) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.anim.background_type_true));
				tTitle.setTextColor(getResources().getColor(R.color.white));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.anim.background_type));
				tTitle.setTextColor(getResources().getColor(R.color.black));
			}
		}
		return view;
	}

	// 进度框关闭时取消所有请求
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the loading dialog triggers cancellation; other dialogs passed here are ignored.
		if (this.mProgressDag == dialog) {
			this.mHttpClient.cancelAllRequests(true);
		}
	}

	// 点击Item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NoScrollGridView itemview = (NoScrollGridView) parent;
		AdapterList adapter = (AdapterList) itemview.getAdapter();
		IAdapterItem data = adapter.getItem(position);

		RequestResult.ShopParts washItem = (RequestResult.ShopParts) data;

		// Both grids share this listener; any parent other than the colour grid is treated as the
		// type grid.
		if (parent.getId() == R.id.ListView3) {
			mSelectColor = position;
			colorChoose = washItem.packcolor;
		} else {
			mSelect = position;
			TypeChoose = washItem.packtype;
		}
		// Redrawing the grid moves the highlight: the old cell is repainted plain and the new one
		// selected.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.ID_JIA){
			EditText ID_BUY_NUM=(EditText) findViewById(R.id.ID_BUY_NUM);
			Button ID_JIAN =(Button) findViewById(R.id.ID_JIAN);
	
			// Rereads the box so typed numbers count; for example text 3 becomes 4, and the minus
			// button is re-enabled.
			buyNum=KernelManager.string2Int(ID_BUY_NUM.getText().toString(), 1);
			ID_JIAN.setEnabled(true);
			buyNum++;
			ID_BUY_NUM.setText(String.format("%d", buyNum));
		}else if(v.getId()==R.id.ID_JIAN){
			Button ID_JIA =(Button) findViewById(R.id.ID_JIA);
			ID_JIA.setEnabled(true);
			EditText ID_BUY_NUM=(EditText) findViewById(R.id.ID_BUY_NUM);
			// Decrements only above 1; for example 2 becomes 1, and at 1 the minus button is
			// disabled so the quantity never drops below 1.
			buyNum=KernelManager.string2Int(ID_BUY_NUM.getText().toString(), 1);
				if(buyNum>1){
					buyNum--;
			    ID_BUY_NUM.setText(String.format("%d", buyNum));
			    }
			if(buyNum<=1){
			v.setEnabled(false);
			}
		}
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
		
		// The quantity and back buttons also reach this switch and fall to the default case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ID_BTN_BUY:
				// The "info" flag defaults to false, so with nothing saved the user is sent to
				// login with id 1 instead of ordering.
				if(preference.getBoolean("info", false)){
					if (parts == null) return;
					intent.putExtra("paramid", Stringid);
					// The price forwarded is the one received in the launching intent, not the
					// parsed parts price.
					intent.putExtra("custommoney", mMmoney);
					intent.putExtra("buyNum", buyNum);
					intent.putExtra("param_name", mName);
					intent.putExtra("param_img", parts.PartsImgpath);
					intent.putExtra("colorChoose", colorChoose);
					intent.putExtra("TypeChoose", TypeChoose);
					intent.setClass(this, FragmentFreeBuyOrder.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, "您还没有登录！请先登录...",Toast.LENGTH_SHORT).show();
					Intent intenti = new Intent(this, Login.class);
					intenti.putExtra("id", 1);
					startActivity(intenti);
				}
			break;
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
