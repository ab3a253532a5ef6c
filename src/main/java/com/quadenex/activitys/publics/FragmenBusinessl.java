/*
 * Shows one shop's detail page and turns the user's choice of service and coupon into a payment
 * request. Each time the page comes to the front, it posts the shop and sale-type ids from the
 * launching intent, plus the user id when the "info" flag says the user is logged in, and fills
 * the shop header, the coupon list and the service list from the JSON reply. Both lists use
 * AdapterList with a type number, and the rows of both are drawn by onItemChanged, which branches
 * on that type. Taps on rows store the chosen price, id and position in fields. The buy button
 * reads those fields to work out the amount and open FragmentPayOrder, or sends the user to Login
 * instead. A single location fix supplies the user's coordinates for navigation to the shop.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.wash.FragmentPayOrder;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.quadenex.util.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own listener for several things: dismissal of the progress dialog
 * (which cancels requests), drawing list rows through IAdapterList, view clicks, and location
 * updates.
 */
public class FragmenBusinessl extends Activity implements OnDismissListener,
		IAdapterList, OnClickListener,AMapLocationListener {

	private final static String TAG = "FragmenBusinessl";

	private MyListView listView;
	private MyListView listView1;
	private AdapterList adapter;
	private AdapterList adapter1;

	/**
	 * Value of the "paramid" extra. It is sent in the shop request and passed on to the comment
	 * list and to payment.
	 */
	private String Stringid;
	/**
	 * Rating from the "score" extra, 0 when missing, shown on the rating bar and as text, for
	 * example 4 becomes "4.0分".
	 */
	private int score;
	private String mName;
	/**
	 * Id of the selected service. An empty string means nothing is selected, which is what the buy
	 * button checks; it is cleared again whenever a tapped service is rejected.
	 */
	private String mSericeId = "";
	private DisplayImageOptions mImageOptions;
	private ProgressDialog mProgressDag;
	private String shopid;
	/**
	 * Sale type from the intent. "0" picks one set of limit rules in row drawing and click
	 * handling, any other value picks the other set; the buy path may set it to "2" for a moment.
	 */
	private String saletypeid;

	private AsyncHttpClient mHttpClient;
	private String minforabte;
	private TextView sum;
	private EditText editText;
	private LinearLayout mShopInfo;
	private LinearLayout mShopPrice;
	/**
	 * Chosen coupon: id, name and discount. An mYHprice of 0 means no coupon discount is applied.
	 */
	private String mYHId;
	private String mYHname;
	private double mYHprice;
	private RelativeLayout discount;
	/**
	 * Last service row the user tapped, set in the click listener.
	 */
	RequestResult.shopinfofuwo washItem;
	private RelativeLayout service;
	/**
	 * Position of the ticked service row (mSelect) and of the ticked coupon row (Mselect); -1
	 * means no row is ticked.
	 */
	int mSelect = -1;
	int Mselect = -1;
	private String limitinfo;
	private String zeroInfo;
	private String zero;
	/**
	 * mMmoneys holds the selected service's price, and mMmoney below holds the amount typed into
	 * the edit field, as text.
	 */
	private double mMmoneys;
	private String mMmoney;
	/**
	 * Service price minus coupon discount, never below 0.
	 */
	private double mYprice;
	private RequestResult.shopslist shoplist;
	/**
	 * Raw shop coordinate string in "longitude,latitude" form, plus its two parts after the split.
	 */
	public String shoplatitude;
	public String latitude;
	public String longitude;
	private AMapLocationClient mLocationClient;
	/**
	 * Shop coordinates are 0 when the reply gives none. User coordinates stay 0 until the location
	 * callback fires.
	 */
	double shoplatitudes;
	double shoplongitude;
	double userlatitude;
	double userlongitude;

	/**
	 * Read when the activity object is built, using the kernel's context. Its "info" boolean is
	 * used everywhere as the logged-in flag.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info",
					Context.MODE_PRIVATE);

	/**
	 * Starts the location request before init, so the fix can arrive while the shop request is
	 * still loading; the result goes to onLocationChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.goods_shop_info);
		super.onCreate(savedInstanceState);
		mLocationClient = new AMapLocationClient(this);  
        AMapLocationClientOption locationOption = new AMapLocationClientOption();  
        mLocationClient.setLocationListener(this);  
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);  
        // With the once-only option the client reports a single fix and then stops, so the user
        // coordinates are not updated after that.
        locationOption.setOnceLocation(true);  
        mLocationClient.setLocationOption(locationOption);  
        mLocationClient.startLocation();  
		init();
	}

	/**
	 * Reads the intent extras, binds views and click handlers, and creates both adapters, the
	 * image options, the progress dialog and the HTTP client. onActivityResult calls it again,
	 * which replaces the adapters and the client.
	 */
	private void init() {

		Intent intent = getIntent();
		Stringid = intent.getStringExtra("paramid");
		score = intent.getIntExtra("score", 0);
		mName = intent.getStringExtra("param_name");
		shopid = intent.getStringExtra("shopid");
		saletypeid = intent.getStringExtra("saletypeid");
		// saletypeid must be present, because row drawing and click handling call equals on it.
		Log.i("saletypeid++++133", saletypeid);
		service = (RelativeLayout) findViewById(R.id.ID_TXT_FUWU);
		service.setOnClickListener(this);

		TextView titlename = (TextView) findViewById(R.id.ID_TXT_TITLE);
		titlename.setText(R.string.shopinfo);

		TextView textView = (TextView) findViewById(R.id.ID_TXT_ADDRESS);
		textView.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View params) {
				finish();
			}
		});

		discount = (RelativeLayout) findViewById(R.id.ID_TXT_YOUHUI);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ID_TXT_COMMTEN);
		layout.setOnClickListener(this);

		RatingBar BarScore = (RatingBar) findViewById(R.id.ID_RATING_SCORE);
		BarScore.setRating(score);

		TextView mTxtScore = (TextView) findViewById(R.id.TXT_score);
		mTxtScore.setText(score + ".0" + "分");

		mShopInfo = (LinearLayout) findViewById(R.id.LINEAR_SHOP_INFO);
		// The shop info panel starts hidden; a click on ID_TXT_SHOP toggles it once a service has
		// been accepted.
		mShopInfo.setVisibility(View.GONE);

		editText = (EditText) findViewById(R.id.ID_BUY_MOEYS);
		editText.setOnClickListener(this);

		sum = (TextView) findViewById(R.id.TXT_PRICE);

		// coupon list
		listView1 = (MyListView) findViewById(R.id.ID_SHOP_LIST);
		// onItemChanged branches on the adapter's type number: 1 gives coupon rows and 2 gives
		// service rows.
		adapter1 = new AdapterList(this, 1);
		listView1.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();

		// Both lists share one listener class, which tells them apart by the list's view id.
		listView1.setOnItemClickListener(new MyonItemClickListener());

		// service item list
		listView = (MyListView) findViewById(R.id.ID_LIST_VIEW);
		adapter = new AdapterList(this, 2);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new MyonItemClickListener());

		Button button = (Button) findViewById(R.id.ID_BTN_BUY);
		button.setOnClickListener(this);

		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The dialog can be cancelled by the user; any dismissal reaches onDismiss, which cancels
		// pending requests.
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);

		mHttpClient = new AsyncHttpClient();
	}

	/**
	 * Runs on first display and on every return to this page, for example after payment or login,
	 * so the shop data is loaded again each time. The user id is empty when the "info" flag is
	 * false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("===onResume==", "onResume");
		String userid = "";

		if (preference.getBoolean("info", false) == true) {
			userid = KernelManager._GetObject().getmInfoManager().cxuserId + "";
		} else {
			userid = "";
		}
		Log.i("userid", userid);
		HttpPost(userid);

	}

	/**
	 * Shows the progress dialog, builds the parameters with DataPackage.getshop and posts them;
	 * the reply handlers run on the main thread and update views directly.
	 */
	private void HttpPost(String userid) {
		mProgressDag.show();
		final RequestParams params = DataPackage.getshop(Stringid, shopid,
				saletypeid, userid);
		mHttpClient.post(this, "http://backend.example/crapid/rapid.php?",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						try {
							mProgressDag.dismiss();
							Log.i("FragmenBusinessljson +224", json + "");
							// parseshoplist runs first because it sets shoplist, which the phone
							// dialog reads. A JSON or Kernel exception in any step skips the later
							// steps and only prints a stack trace.
							parseshoplist(json);
							parselist(json);
							parselistinfo(json);
							int countcom = json.getInt("countcom");
							TextView textView = (TextView) findViewById(R.id.ID_TXT_COMMTENCOUNT);
							LinearLayout linearCount = (LinearLayout) findViewById(R.id.Linear_count);
							// A comment count of 0 hides the count badge; for example, 12 shows
							// the badge with "12".
							if (countcom == 0) {
								linearCount.setVisibility(View.GONE);
							} else {
								linearCount.setVisibility(View.VISIBLE);
								textView.setText(countcom + "");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (KernelException e) {
							e.printStackTrace();
						}
					}

					// Two failure overloads cover a JSON error body and a plain-text error body.
					// Both dismiss the dialog and show the network error toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject json) {
						mProgressDag.dismiss();
						Log.i("FragmenBusinessljson +249", json + "");
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable t) {
						mProgressDag.dismiss();
						Log.i("FragmenBusinessljson +256", responseString);
						networkError(IConstants.ERROR_NETWORK);
					}

				});
	}

	/**
	 * Stores the parsed shop record in shoplist, writes the address, name, hours, image and
	 * description, hooks up the phone icon and splits the coordinates.
	 */
	private void parseshoplist(JSONObject json) throws JSONException,
			KernelException {
		shoplist = DataParse.parseshoplistD(json);
		Log.i("json +187", json + "");
		TextView textView = (TextView) findViewById(R.id.ID_TXT_ADDRESS);
		textView.setText(shoplist.shopcaddr);
		Log.i("shopcaddr", shoplist.shopcaddr);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(shoplist.shopuname);

		ImageView Tel = (ImageView) findViewById(R.id.ID_TXT_TEL);
		// The listener reads shoplist when it is clicked, so after a reload it shows the newest
		// phone number and hours.
		Tel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						FragmenBusinessl.this).create();
				alertDialog.show();
				// The content is set after show() so that the dialog's window already exists; the
				// custom layout then replaces the default dialog body.
				alertDialog.getWindow().setContentView(R.layout.dialog_phone);
				TextView p = (TextView) alertDialog.getWindow().findViewById(
						R.id.TXT_TEL);
				p.setText(shoplist.shopctel);
				TextView t = (TextView) alertDialog.getWindow().findViewById(
						R.id.TXT_TIME);
				t.setText(shoplist.shopstime);
				alertDialog.getWindow()
						.findViewById(R.id.dialog_verify_cancle)
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								alertDialog.cancel();
							}
						});
				alertDialog.getWindow()
						.findViewById(R.id.dialog_verify_go)
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// ACTION_CALL dials at once, with no dialer screen, and needs the
								// CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + shoplist.shopctel));
								startActivity(intent);
							}
						});
			}
		});

		TextView textView2 = (TextView) findViewById(R.id.id_hours);
		textView2.setText(shoplist.shopstime);
		ImageView imageView = (ImageView) findViewById(R.id.ID_IMG_PASER);
		ImageLoader.getInstance().displayImage(shoplist.shopcimg, imageView,
				mImageOptions);
		TextView textView3 = (TextView) findViewById(R.id.ID_TXT_CINFO);
		textView3.setText(shoplist.shopcinfo);
		// coordinates come as "longitude,latitude"
		if (shoplist.shoplatitude != null && !shoplist.shoplatitude.equals("")) {
			Log.i("301FragmenBusinessl", shoplist.shoplatitude);
			shoplatitude = shoplist.shoplatitude;
			String[] spStr = shoplatitude.split(",");
			latitude = spStr[1];
			longitude = spStr[0];
			shoplatitudes = Double.valueOf(latitude);
			shoplongitude = Double.valueOf(longitude);
			Log.i("FragmenBusinessl313", "shoplatitudes"+shoplatitudes+"shoplongitude"+shoplongitude);
		} else {
			// With no coordinates the shop position falls back to 0,0, and that is what navigation
			// receives.
			shoplatitude = "";
			shoplatitudes = 0;
			shoplongitude = 0;
		}
		
	}

	/**
	 * Clears the service adapter and then lets DataParse fill it. Clearing first stops each
	 * onResume reload from adding the items a second time.
	 */
	private void parselistinfo(JSONObject json) throws KernelException,
			JSONException {
		MyListView listView = (MyListView) findViewById(R.id.ID_LIST_VIEW);
		AdapterList adapter = (AdapterList) listView.getAdapter();
		adapter.removeAll();
		DataParse.parseshopD(json, adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same clear, fill and refresh cycle for the coupon adapter.
	 */
	private void parselist(JSONObject json) throws KernelException,
			JSONException {
		MyListView listView = (MyListView) findViewById(R.id.ID_SHOP_LIST);
		AdapterList adapter = (AdapterList) listView.getAdapter();
		adapter.removeAll();
		DataParse.parseShopList(json, adapter);
		Log.i("json +282优惠卷", json + "");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Turns an error code into a message text through KernelManager and shows it as a long toast.
	 */
	public void networkError(int error) {
		Toast.makeText(this, KernelManager.getErrorMsg(this, error),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the row view for either list. The parent is the list, so the adapter comes from it
	 * and its type picks the branch. Both types use the same row layout and reuse convertView when
	 * it is not null.
	 */
	public View onItemChanged(int position, View convertView, ViewGroup parent) {
		MyListView listView = (MyListView) parent;
		AdapterList adapter = (AdapterList) listView.getAdapter();

		if (adapter.mTypes == 2) {
			IAdapterItem item = adapter.getItem(position);
			// 服务项目
			final RequestResult.shopinfofuwo washItem = (RequestResult.shopinfofuwo) item;

			LayoutInflater inflater = LayoutInflater.from(this);
			// The zero field is overwritten for every row drawn, so until a click sets it, it
			// holds the value of the last row drawn.
			zero = washItem.zero;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_list_one_arrow_text, null, false);
			}

			TextView txtView = (TextView) convertView
					.findViewById(R.id.ID_TXT_FREE);
			txtView.setText(washItem.inforabte);

			TextView txtView1 = (TextView) convertView
					.findViewById(R.id.ID_TXT_MONEY);
			txtView1.setTextColor(getResources().getColor(R.color.red));
			txtView1.setText("￥" + washItem.inforabprice);

			TextView textView = (TextView) convertView
					.findViewById(R.id.ID_TXT_MONER);
			textView.setText(String.format("￥", washItem.inforaboriginal));
			textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.ID_IMG_TICK);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.img_list));

			TextView txtInfo = (TextView) convertView
					.findViewById(R.id.TXT_INFO);

			// Extra info is shown only when it is non-null, non-empty and not the literal text
			// "null".
			if (washItem.addinfo != null && !washItem.addinfo.equals("")
					&& !washItem.addinfo.equals("null")) {
				txtInfo.setVisibility(View.VISIBLE);
				txtInfo.setText(washItem.addinfo);
			} else {
				txtInfo.setVisibility(View.GONE);
			}

			// For sale type "0": limitinfo "0" greys the row and marks it sold out; "1" allows a
			// tick only when userlimit is not "0"; any other value allows a tick only when zero is
			// "0". The other sale types use the same rules, except that the last case does not
			// check zero.
			if (saletypeid.equals("0")) {
				if (washItem.limitinfo.equals("0")) {
					Log.i("FragmenBusinessl", "331");
					TextView txtView2 = (TextView) convertView
							.findViewById(R.id.ID_TXT_MONEY);
					txtView2.setTextColor(getResources().getColor(
							R.color.shenhui));
					txtView2.setText("￥" + washItem.inforabprice);
					TextView txtView3 = (TextView) convertView
							.findViewById(R.id.ID_TXT_FREE);
					txtView3.setText(washItem.inforabte + " (已售完)");
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.img_list));
					// setClickable acts on the whole list view, not just this row.
					listView.setClickable(false);
				} else if (washItem.limitinfo.equals("1")) {
					if (washItem.userlimit.equals("0")) {
						listView.setClickable(false);
					} else {
						// The tick icon shows when mSelect equals this position; the click
						// listener sets mSelect and asks the list to redraw.
						if (mSelect == position) {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_ok));
						} else {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_list));
						}
					}
				} else {
					if (!zero.equals("0")) {
						listView.setClickable(false);
					} else {
						if (mSelect == position) {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_ok));
						} else {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_list));
						}
					}
				}

			} else {
				if (washItem.limitinfo.equals("0")) {
					Log.i("FragmenBusinessl", "331");
					TextView txtView2 = (TextView) convertView
							.findViewById(R.id.ID_TXT_MONEY);
					txtView2.setTextColor(getResources().getColor(
							R.color.shenhui));
					txtView2.setText("￥" + washItem.inforabprice);
					TextView txtView3 = (TextView) convertView
							.findViewById(R.id.ID_TXT_FREE);
					txtView3.setText(washItem.inforabte + " (已售完)");
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.img_list));
					listView.setClickable(false);
				} else if (washItem.limitinfo.equals("1")) {
					if (washItem.userlimit.equals("0")) {
						listView.setClickable(false);
					} else {
						if (mSelect == position) {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_ok));
						} else {
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.img_list));
						}
					}
				} else {
					if (mSelect == position) {
						imageView.setImageDrawable(getResources().getDrawable(
								R.drawable.img_ok));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(
								R.drawable.img_list));
					}
				}
			}

			textView.setText(washItem.inforaboriginal);
			textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			TextView textView1 = (TextView) convertView
					.findViewById(R.id.ID_TXT_JINE);

			textView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			adapter.notifyDataSetChanged();

		}
		// Coupon rows use the service row layout, so the original-price and amount fields are
		// hidden.
		if (adapter.mTypes == 1) {
			IAdapterItem item = adapter.getItem(position);
			// 优惠卷
			final RequestResult.shopfuwu Item = (RequestResult.shopfuwu) item;
			LayoutInflater inflater = LayoutInflater.from(this);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_list_one_arrow_text, null, false);
			}

			TextView txtView = (TextView) convertView
					.findViewById(R.id.ID_TXT_FREE);
			txtView.setText(Item.shopcouponname);

			TextView txtView1 = (TextView) convertView
					.findViewById(R.id.ID_TXT_MONEY);
			txtView1.setText("￥" + Item.shopprice);

			TextView textView = (TextView) convertView
					.findViewById(R.id.ID_TXT_MONER);
			textView.setVisibility(View.GONE);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.ID_TXT_JINE);
			textView1.setVisibility(View.GONE);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.ID_IMG_TICK);

			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.img_list));

			// usecoup 0 means the coupon can't be used now, so it never shows a tick; tapping it
			// shows its validity dates instead.
			if (Item.usecoup == 0) {
				listView.setClickable(false);
			} else {
				if (Mselect == position) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.img_ok));
				} else {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.img_list));
				}
			}

		}
		return convertView;
	}

	/**
	 * Only the progress dialog triggers this. The reply handlers also dismiss it, so
	 * cancelAllRequests runs after each reply as well as when the user cancels the load.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
	}
	
	/**
	 * Stores the fix that the once-only request delivers; navigation reads these fields later.
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		 userlatitude = arg0.getLatitude();
		 userlongitude = arg0.getLongitude();
	}

	/**
	 * Dispatches taps by list id. After the switch it recalculates the amount to pay for both
	 * lists, unless a branch returned early.
	 */
	class MyonItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    	public MyonItemClickListener() {
		}

    	public 	void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView;
			switch (parent.getId()) {
			case R.id.ID_LIST_VIEW:

				MyListView listView = (MyListView) parent;
				AdapterList adapter = (AdapterList) listView.getAdapter();
				adapter.getDataList();
				IAdapterItem item = adapter.getItem(position);
				// The tapped service's price, id, name and limit fields are stored before it is
				// checked. A rejection clears only mSericeId, so mMmoneys and the others keep the
				// rejected item's values.
				washItem = (RequestResult.shopinfofuwo) item;
				mMmoneys = washItem.inforabprice;
				mSericeId = washItem.inforid;
				minforabte = washItem.inforabte;
				limitinfo = washItem.limitinfo;
				zeroInfo = washItem.zeroinfo;
				zero = washItem.zero;
				mShopPrice = (LinearLayout) findViewById(R.id.ID_TXT_SHOP);
				if (saletypeid.equals("0")) {
					// limitinfo "0" means the service is sold out: the selection is cleared and
					// the method returns before the totals are updated.
					if (limitinfo.equals("0")) {
						Log.i("FragmenBusinessl", "490");
						mShopPrice.setOnClickListener(FragmenBusinessl.this);
						mSericeId="";
						return;
					} else if (limitinfo.equals("1")) {
						// When userlimit is "0", the item is for new users only, so it is rejected
						// with a toast.
						if (washItem.userlimit.equals("0")) {
							Toast.makeText(FragmenBusinessl.this, "限新用户购买",
									Toast.LENGTH_SHORT).show();
							mSericeId="";
							return;
						} else {
							// An accepted limited item hides the shop info and the coupon list and
							// drops any coupon discount, so it is always paid at full price.
							mShopPrice.setClickable(false);
							mShopInfo.setVisibility(View.GONE);
							listView1.setVisibility(View.GONE);
							discount.setClickable(false);
							mYHprice = 0;
							if (position != mSelect) {
								mSelect = position;
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						// When zero is not "0", the item is rejected and zeroinfo is shown as the
						// reason.
						if (!zero.equals("0")) {
							Toast.makeText(FragmenBusinessl.this,
									washItem.zeroinfo, Toast.LENGTH_SHORT)
									.show();
							mSericeId="";
							return;
						} else {
							if (!zero.equals("0")) {
								mShopPrice.setClickable(false);
								mShopInfo.setVisibility(View.GONE);
								Toast.makeText(FragmenBusinessl.this,
										washItem.zeroinfo, Toast.LENGTH_SHORT)
										.show();
								mSericeId="";
								return;
							} else {
								Log.i("FragmenBusinessl", "419");
								mShopPrice
										.setOnClickListener(FragmenBusinessl.this);

								if (position != mSelect) {
									mSelect = position;
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
					
					
					// Coupons are offered only when the service price is above 10. For example, 10
					// hides them and resets the discount, while 10.5 shows them.
					if (washItem.inforabprice <= 10) {
						listView1.setVisibility(View.GONE);
						discount.setClickable(false);
						mYHprice = 0;
					} else if(washItem.inforabprice > 10 ) {
						discount.setOnClickListener(FragmenBusinessl.this);
						listView1.setVisibility(View.VISIBLE);
					}
				} else {
					// Other sale types run the same sold-out and new-user checks; any other
					// limitinfo value skips straight to accepting the item.
					if (limitinfo.equals("0")) {
						Log.i("FragmenBusinessl", "519");
						mShopPrice.setOnClickListener(FragmenBusinessl.this);
						mSericeId="";
						return;
					} else if (limitinfo.equals("1")) {
						if (washItem.userlimit.equals("0")) {
							Toast.makeText(FragmenBusinessl.this, "限新用户购买",
									Toast.LENGTH_SHORT).show();
							mSericeId="";
							return;
						} else {
							mShopPrice.setClickable(false);
							mShopInfo.setVisibility(View.GONE);
							if (position != mSelect) {
								mSelect = position;
								adapter.notifyDataSetChanged();
							}
						}
					}
					
					if (washItem.inforabprice <= 10) {
						listView1.setVisibility(View.GONE);
						discount.setClickable(false);
						mYHprice = 0;
					} else if(washItem.inforabprice > 10 ) {
						discount.setOnClickListener(FragmenBusinessl.this);
						listView1.setVisibility(View.VISIBLE);
					}
					
					// Reached for every accepted item in this branch; it enables the shop-price
					// toggle and moves the tick to this position.
					mShopPrice.setOnClickListener(FragmenBusinessl.this);
					if (position != mSelect) {
						mSelect = position;
						adapter.notifyDataSetChanged();
					}
				}

				// The price label shows the typed amount if there is one, otherwise the service
				// price; the shared code after the switch sets it again.
				textView  = (TextView) findViewById(R.id.TXT_PRICE);
				mMmoney = editText.getText().toString().trim();
				Log.i("FragmenBusinessl516", mMmoney);
				if (mMmoney != null && !mMmoney.equals("")) {
					textView .setText(mMmoney + "");
				}else {
					textView .setText(mMmoneys + "");
				}				

				break;
			case R.id.ID_SHOP_LIST:
				MyListView listView21 = (MyListView) parent;
				AdapterList adapter1 = (AdapterList) listView21.getAdapter();
				adapter1.getDataList();
				IAdapterItem item1 = adapter1.getItem(position);
				// A coupon tap stores the coupon's id, name and discount. An unusable coupon
				// clears the id and discount, shows its dates from udb to ude, and returns.
				RequestResult.shopfuwu Item = (RequestResult.shopfuwu) item1;
				mYHId = Item.shopid;
				mYHname = Item.shopcouponname;
				mYHprice = Item.shopprice;
				if (Item.usecoup == 0) {
					mYHId = "";
					mYHprice = 0;
					Toast.makeText(FragmenBusinessl.this,
							"优惠劵使用时间为：\n" + Item.udb + "至" + Item.ude,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (position != Mselect) {
						Mselect = position;
						adapter1.notifyDataSetChanged();
					}
				}

				break;
				
			}
			TextView textView1 = (TextView) findViewById(R.id.TXT_PRICE);
			mMmoney = editText.getText().toString().trim();
			// For example, a service at 25.0 with a 5.0 coupon gives 20.0, shown as "20.0"; a 30.0
			// coupon on the same service gives 0, shown as "0.0".
			mYprice = (mMmoneys - mYHprice);
			if (mMmoneys < mYHprice) {
				mYprice = 0;
			}
			String result = String.format("%.1f",mYprice);
			sum.setText(result);
			// In the price label a typed amount takes the place of the computed total, while sum
			// always shows the computed value.
			if (mMmoney != null && !mMmoney.equals("")) {
				textView1.setText(mMmoney + "");
			}else {
				textView1.setText(result + "");
			}	
		}
	}


		

	/**
	 * The first three if-checks run for their ids whatever the switch below does; the switch
	 * handles comments, buying and the shop panel.
	 */
	public void onClick(View v) {
		if (R.id.ID_TXT_ADDRESS == v.getId()) {

			// Sends the shop and user coordinates as doubles; each pair is 0 when it is not known.
			Intent intent = new Intent(FragmenBusinessl.this, Fragmen_Navi.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("Latitude", shoplatitudes);
			bundle.putDouble("longitude", shoplongitude);
			bundle.putDouble("userlatitude", userlatitude);
			bundle.putDouble("userlongitude", userlongitude);
			Log.i("userlongitude", userlongitude+"");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (R.id.ID_TXT_YOUHUI == v.getId()) {
			ListView listView = (ListView) findViewById(R.id.ID_SHOP_LIST);
			// Toggles only between VISIBLE and GONE; a list that is INVISIBLE is left as it is.
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			} else if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
		}

		if (R.id.ID_TXT_FUWU == v.getId()) {
			ListView listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			} else if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
		}

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ID_TXT_COMMTEN:
			intent.putExtra("paramid", Stringid);
			intent.setClass(this, FragmentCommentlist.class);
			startActivity(intent);
			break;
		case R.id.ID_BTN_BUY:

			// With no service selected, the user gets a toast and the sum is reset to "0.00".
			if (mSericeId.isEmpty()) {
				Toast.makeText(this, "您还没有选择服务项目！", Toast.LENGTH_SHORT)
						.show();
				sum.setText("0.00");
			} else {
				mMmoney = editText.getText().toString().trim();
				Log.i("FragmenBusinessl627", mMmoney);
				// Typed-amount path: the entered text is sent as custommoney with an empty cid, so
				// no coupon is applied, and only when the login flag is set.
				if (mMmoney != null && !mMmoney.equals("")) {
					sum.setText(mMmoney + "");
					if (preference.getBoolean("info", false) == true) {
						intent.putExtra("custommoney", mMmoney + "");
						intent.putExtra("inforabte", minforabte);
						intent.putExtra("paramid", Stringid);
						intent.putExtra("param_name", mName);
						intent.putExtra("shopid", shopid);
						intent.putExtra("saletypeid", saletypeid);
						intent.putExtra("mSericeId", mSericeId);
						intent.putExtra("cid", "");
						intent.setClass(this, FragmentPayOrder.class);
						startActivity(intent);
						// Resets the sale type to the launching intent's value, undoing the "2"
						// override used in the branches below.
						saletypeid= getIntent().getStringExtra("saletypeid");
					} else {
						Toast.makeText(FragmenBusinessl.this, "您还没有登录！请先登录...",
								Toast.LENGTH_SHORT).show();
						Intent intent1 = new Intent(this, Login.class);
						intent1.putExtra("id", 4);
						startActivityForResult(intent1, 0);
					}

				} else {
					
					// limitinfo comes from the last accepted service; a value of "1" sends sale
					// type "2" to payment.
					if(limitinfo.equals("1")){
						saletypeid = "2" ;
					}
					// Coupon path: the discounted amount is worked out again and the coupon id is
					// sent as cid. The else branch, which opens Login with id 4, runs when the
					// login flag is false or when the service list is empty.
					if (mYHprice != 0) {
						
						mYprice = (mMmoneys - mYHprice);
						if (mMmoneys < mYHprice) {
							mYprice = 0;
						}
						String  result = String.format("%.1f",mYprice);
						sum.setText(result);
						if (preference.getBoolean("info", false) == true && listView.getAdapter().getCount() > 0) {
							intent.putExtra("custommoney", result + "");
							intent.putExtra("paramid", Stringid);
							intent.putExtra("shopid", shopid);
							intent.putExtra("param_name", mName);
							intent.putExtra("inforabte", minforabte);
							intent.putExtra("saletypeid", saletypeid);
							intent.putExtra("mSericeId", mSericeId);
							intent.putExtra("cid", mYHId);
							intent.setClass(this, FragmentPayOrder.class);
							startActivity(intent);
							saletypeid= getIntent().getStringExtra("saletypeid");
						} else {
							Toast.makeText(FragmenBusinessl.this, "您还没有登录！请先登录...",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(this, Login.class);
							intent.putExtra("id", 4);
							startActivityForResult(intent, 0);
						}
					} else {
						// No-coupon path: the full service price is sent with an empty cid.
						sum.setText(mMmoneys + "");
						if (preference.getBoolean("info", false) == true && listView.getAdapter().getCount() > 0) {
							intent.putExtra("custommoney", mMmoneys + "");
							intent.putExtra("paramid", Stringid);
							intent.putExtra("shopid", shopid);
							intent.putExtra("param_name", mName);
							intent.putExtra("inforabte", minforabte);
							intent.putExtra("saletypeid", saletypeid);
							intent.putExtra("mSericeId", mSericeId);
							intent.putExtra("cid", "");
							intent.setClass(this, FragmentPayOrder.class);
							startActivity(intent);
							saletypeid= getIntent().getStringExtra("saletypeid");
						} else {
							Toast.makeText(FragmenBusinessl.this, "您还没有登录！请先登录...",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(this, Login.class);
							intent.putExtra("id", 4);
							startActivityForResult(intent, 0);
						}

					}
					
				}
			}
			break;
		// Toggles the shop info panel. Its click listener is attached only after a service has
		// been accepted.
		case R.id.ID_TXT_SHOP:
			if (mShopInfo.getVisibility() == View.VISIBLE) {
				mShopInfo.setVisibility(View.GONE);
			} else if (mShopInfo.getVisibility() == View.GONE) {
				mShopInfo.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switches on resultCode, not requestCode. A result of 5 runs init again, and onResume then
	 * reloads the data into the new adapters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 5:
			init();
			break;

		default:
			break;
		}
	}


}
