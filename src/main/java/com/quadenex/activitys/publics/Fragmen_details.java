/*
 * Shows one shop item: it wires the click handlers, posts the item id from the launching intent to
 * the server, and fills the header, two grids and a comment count from the JSON reply. A quantity
 * stepper keeps buyNum in step with the text field, and the buy button forwards price, id,
 * quantity and name to the order screen when a stored "info" flag is true, otherwise to login.
 * Dismissing the progress dialog cancels pending requests, and both grids get their rows from
 * onItemChanged, which branches on the parent's id.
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
import com.quadenex.activitys.wash.FragmentCity;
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

public class Fragmen_details extends Activity implements View.OnClickListener,
	AdapterView.OnItemClickListener,DialogInterface.OnDismissListener, IAdapterList{
	
	/**
	 * Created in init and shared by the request and by onDismiss, which cancels its requests.
	 */
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	/**
	 * Starts at 1 but is re-read from the quantity field on each plus or minus press, so a typed
	 * value is picked up.
	 */
	private int buyNum=1;
	/**
	 * All three are set from intent extras in HttpPost; mMmoney is later parsed as a double when
	 * buying.
	 */
	private String  Stringid,mMmoney,mName;
	/**
	 * Initialised when the activity object is constructed, so KernelManager's shared object must
	 * already exist by then.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
	private DisplayImageOptions mImageOptions; // 列表显示图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.frgament_shop_info);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		TextView title_tv = (TextView)findViewById(R.id.ID_TXT_TITLE);
		title_tv.setText(R.string.shopspal);
		
		ImageView mback = (ImageView)findViewById(R.id.IMG_BACK);//==定义BACK
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(this);
		
		TextView City = (TextView) findViewById(R.id.ID_IXT_PATH);
		City.setOnClickListener(this);
		
		TextView parameter = (TextView) findViewById(R.id.ID_TXT_PATER);
		parameter.setOnClickListener(this);
		
		LinearLayout evaluate = (LinearLayout) findViewById(R.id.ID_TXT_EVTE);
		evaluate.setOnClickListener(this);
		
		Button buy = (Button)findViewById(R.id.ID_BTN_BUY);
		buy.setOnClickListener(this);
		
		Button jia = (Button)findViewById(R.id.ID_JIA);//======布局商品信息显示+-商品总额
		jia.setOnClickListener(this);
		
		Button jian = (Button) findViewById(R.id.ID_JIAN);
		jian.setOnClickListener(this);
		
		EditText editNum = (EditText)findViewById(R.id.ID_BUY_NUM);
		editNum.setText(R.string.zhekou_19);
		
		mImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo) // 图片正在加载时显示
		.showImageForEmptyUri(R.drawable.photo) // 空uri时显示
		.showImageOnFail(R.drawable.photo) // 加载失败时显示
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		// Cancelable, so the back key dismisses the dialog, and onDismiss then stops the request.
		mProgressDag =new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);
		
		mHttpClient = new AsyncHttpClient();
				
		// Issues the only network call of the screen; everything below the header is filled by its
		// callback.
		HttpPost();
		
	}
	private void HttpPost(){
		mProgressDag.show();
		Intent intent= this.getIntent();
		Stringid = intent.getStringExtra("paramid");//==定义参数
		mMmoney = intent.getStringExtra("custommoney");
		mName = intent.getStringExtra("param_name");
		Log.i("Stringid++++++++++++++++129",Stringid);
		// The request body comes from DataPackage.getshopinfos with the item id; all callbacks run
		// on the UI thread, so views are touched directly.
		mHttpClient.post(this, "http://shop.example/crapid/rapid.php?", DataPackage.getshopinfos(Stringid), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					// Dismissing first also fires onDismiss, which cancels any requests still
					// open.
					mProgressDag.dismiss();//============稍等片刻对话框
					parseshoplist(response);//============品牌型号
					parseshopmoer(response);//============商户配置信息
					parseshopmoers(response);//==========适装车型：
					// getInt throws if "countcom" is missing; by then the three parse steps above
					// have already filled the screen.
					int countcom = response.getInt("countcom");
					TextView textcomt = (TextView) findViewById(R.id.ID_TXT_COMMTENCOUNT);
					// A count of 0 hides the badge; 3, say, is shown as "3".
					if (countcom==0) {
						textcomt.setVisibility(View.GONE);
					}else {
						textcomt.setText(countcom+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (KernelException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable arg2, JSONObject arg3) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String arg2, Throwable arg3) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}

		});
	}
		//====================================================品牌型号
		private void parseshoplist(JSONObject json) 
				throws JSONException, KernelException {
			// Only the part number, text and image come from the reply; the price shown is the
			// extra passed in.
			RequestResult.ShopParts say = DataParse.parseshop(json);
			TextView moner = (TextView) findViewById(R.id.ID_TXT_MONEYS);
			moner.setText(mMmoney);
			TextView carname = (TextView) findViewById(R.id.ID_TXT_JIAN);
			carname.setText(say.PartsNumber);
			TextView carcolor = (TextView)findViewById(R.id.ID_TXT_SHOP_IN);
			carcolor.setText(say.packtext);
			ImageView Img=(ImageView)findViewById(R.id.ID_IMG_PASER);
			ImageLoader.getInstance().displayImage(say.PartsImgpath, Img, mImageOptions);
			
		}
		//====================================================商户配置信息	
		private void parseshopmoer(JSONObject json) throws KernelException, JSONException {
			NoScrollGridView listview =(NoScrollGridView) findViewById(R.id.ListView3);
			// This activity is passed to the adapter and implements IAdapterList; a new adapter
			// replaces the old one on each response.
			AdapterList information = new AdapterList(this, 0);
			listview.setAdapter(information);
			listview.setOnItemClickListener(this);
			AdapterList information1 = (AdapterList) listview.getAdapter();
			// DataParse fills the adapter in place, and notifyDataSetChanged redraws the grid with
			// the new rows.
			DataParse.parsrmoer(json, information1);
			information1.notifyDataSetChanged();
		}	
		//====================================================适装车型：	
		private void parseshopmoers(JSONObject json) throws KernelException, JSONException {
			NoScrollGridView listview =(NoScrollGridView) findViewById(R.id.ListView2);
			// Same steps as parseshopmoer, but for the second grid and its own parser.
			AdapterList information = new AdapterList(this, 0);
			listview.setAdapter(information);
			listview.setOnItemClickListener(this);
			AdapterList information1 = (AdapterList) listview.getAdapter();
			
			DataParse.parsrShopmoer(json, information1);
			information1.notifyDataSetChanged();
		}	
		
			/**
			 * The message text is looked up by KernelManager from the error code.
			 */
			public void networkError(int errorCode) {
				Toast.makeText(this, KernelManager.getErrorMsg( this, errorCode), Toast.LENGTH_LONG).show();
			}

		@Override
		public View onItemChanged(int position, View convertView, ViewGroup parent) {
			// The grid's id picks the field shown: ListView3 rows show packcolor, ListView2 rows
			// show packtype. Both use the same row layout, and any other parent gets convertView
			// back unchanged.
			if(parent.getId() == R.id.ListView3){
				NoScrollGridView mListV = (NoScrollGridView) parent;//手动强制转换参数！
				AdapterList information1 = (AdapterList) mListV.getAdapter();
				IAdapterItem item = information1.getItem(position);
				LayoutInflater infla = LayoutInflater.from(this);
				RequestResult.ShopParts washItem = (RequestResult.ShopParts) item;
				// A recycled row is reused; a fresh one is inflated only when none is given.
				if (convertView == null) {
					convertView = infla.inflate(R.layout.item_list_one_text2, null,false);
				}
				TextView PacName = (TextView) convertView.findViewById(R.id.ID_TXT_INFO);
				PacName.setText(washItem.packcolor);// 商品颜色
				Log.i("packcolor++++234", washItem.packcolor);
			}
			if(parent.getId() == R.id.ListView2){
				NoScrollGridView mListV = (NoScrollGridView) parent;//手动强制转换参数！
				AdapterList information1 = (AdapterList) mListV.getAdapter();
				IAdapterItem item = information1.getItem(position);
				LayoutInflater infla = LayoutInflater.from(this);
				RequestResult.ShopParts washItem = (RequestResult.ShopParts) item;
				if (convertView == null) {
					convertView = infla.inflate(R.layout.item_list_one_text2, null,false);
				}
				TextView PacName = (TextView) convertView.findViewById(R.id.ID_TXT_INFO);
				PacName.setText(washItem.packtype);
			}
			return convertView;
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reacts only to the progress dialog; passing true lets running requests be
			// interrupted, so backing out stops loading.
			if (mProgressDag== dialog) {
				mHttpClient.cancelAllRequests(true);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
		}
	
		@Override
		public void onClick(View view) {
			// Plus: re-reads the field (non-numeric text counts as 1), adds one and re-enables
			// minus; "abc" becomes 1 and then 2.
			if (view.getId() == R.id.ID_JIA) {//======0000加法
				EditText Jiaquantity = (EditText)findViewById(R.id.ID_BUY_NUM);
				Button btn_jiahao = (Button) findViewById(R.id.ID_JIAN);
			buyNum = KernelManager.string2Int(Jiaquantity.getText().toString(), 1);	
				btn_jiahao.setEnabled(true);//===设置可用
				buyNum +=1;
				Jiaquantity.setText(String.format("%d", buyNum));// 输出购买量
				Log.i("editView + 269", buyNum+"");
			} else if (view.getId() == R.id.ID_JIAN) {//======1111减法
				Button btn_jia = (Button) findViewById(R.id.ID_JIA);
				btn_jia.setEnabled(true);
				EditText Jiaquantity = (EditText)findViewById(R.id.ID_BUY_NUM);
				buyNum = KernelManager.string2Int(Jiaquantity.getText().toString(), 1);//===转成int
				if (buyNum > 1) {
					buyNum-=1;
					Jiaquantity.setText(String.format("%d",buyNum));
				}
				if (buyNum <= 1) {
					view.setEnabled(false);
				}
				Log.i("buyNum", buyNum+"");
			}
			// Finishing does not return, but the back id matches no case in the switch below.
			if (view.getId() == R.id.IMG_BACK) {
				finish();
			}
			
			/**==================点击进入购买界面
			 */
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.ID_BTN_BUY:
				// The login flag is read from the "com.quadenex.shop_info" preferences and is
				// false when absent.
				boolean info = preference.getBoolean("info", false);
				// The price and name are taken from this screen's own extras rather than from the
				// response.
				if (info) {
					// The price arrives as a string extra but is forwarded as a double, so a null
					// or non-numeric value throws here.
					intent.putExtra("custommoney", Double.parseDouble(mMmoney));//============品牌型号====金额
					intent.putExtra("paramid", Stringid);
					intent.putExtra("buyNum", buyNum);
					intent.putExtra("param_name", mName);//名字
					Log.i("buyNum", buyNum+"");
					intent.setClass(this, FragmentFreeBuyOrder.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "您还没有登录！请先登录...", Toast.LENGTH_SHORT).show();
					Intent intenLogin = new Intent(this, Login.class);
					// The order screen is not started here; the user must press buy again after
					// logging in.
					intenLogin.putExtra("id", 1);
					startActivity(intenLogin);
				}
				break;
			case R.id.ID_IXT_PATH:
				intent = new Intent(this, FragmentCity.class);
				startActivity(intent);
				break;
			case R.id.ID_TXT_PATER:
				// The parameter and comment screens receive only the item id.
				intent.putExtra("paramid", Stringid);
				intent.setClass(this, FragmentParameter.class);// 参数
				startActivity(intent);
				
				break;
			case R.id.ID_TXT_EVTE:
				intent.putExtra("paramid", Stringid);
				intent.setClass(this, FragmentCommentlist.class);// 评价列表
				startActivity(intent);
				
				break;
			}							
		}
}
