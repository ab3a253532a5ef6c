/*
 * Runs the wash home screen. onCreateView calls init, which wires the views, gives three
 * AdapterList instances (types 2, 1 and 0) this fragment as their row renderer, starts a one-shot
 * location fix and creates the HTTP client, progress dialog and main-thread Handler. Each onResume
 * reads the saved city from shared preferences and posts it to the home endpoint. The JSON reply
 * fills the banner pager, the icon grid, the parts grid, the horizontal hot list and three promo
 * images. A MyThread loop posts a carousel tick to the Handler every two seconds while ISOK is
 * true; pause and stop clear ISOK, and onDestroy ends the loop.
 */
package com.quadenex.activitys.wash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.activitys.MipcaActivityCapture;
import com.quadenex.activitys.me.EventZeroActivity;
import com.quadenex.activitys.me.Login;
import com.quadenex.activitys.me.ProductAllActivity;
import com.quadenex.activitys.publics.FragmenShoplist;
import com.quadenex.activitys.publics.FragmenShoplistinfo;
import com.quadenex.activitys.publics.Fragmen_shop_details;
import com.quadenex.adapter.BannerAdapter;
import com.quadenex.adapter.GridViewAdapter;
import com.quadenex.bean.ProductBean;
import com.quadenex.bean.partsBean;
import com.quadenex.common.AdapterList;
import com.quadenex.common.BaseFragment;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.quadenex.listener.IRefreshCallback;
import com.quadenex.util.NoScrollGridView;
import com.quadenex.views.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWashHome extends BaseFragment implements
		android.view.View.OnClickListener, DialogInterface.OnDismissListener, IAdapterList,
		AdapterView.OnItemClickListener, IRefreshCallback, AMapLocationListener {

	private static final String TAG = "FragmentWashHome";

	/**
	 * Request code passed to startActivityForResult when the scanner screen is opened from
	 * RIGHT_TITLE.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 2;

	private static final int RESULT_OK = 3;
	Bitmap bitmap;

	String xiche;
	String chuyou;
	String chuangyi;
	String lingyuan;
	private NoScrollGridView gridViewHome;
	private NoScrollGridView gridViewPj;
	Context context;
	/**
	 * Next banner page for the carousel tick; onPageSelected also overwrites it with the page the
	 * user lands on.
	 */
	private int index = 0;

	/**
	 * Created in init on the thread that runs onCreateView, so every message it handles runs
	 * there. AUTO_MSG advances the carousel, 3 builds banner pages, and 0 passes the measured
	 * parts item size to mPartsadapter.
	 */
	Handler mHandler;
	/**
	 * Filled alongside the banner pages, one entry per banner item, in the same order as
	 * mViewList.
	 */
	public static String[] atxt;
	public static String[] simg;

	private HorizontalListView listView;

	private AsyncHttpClient mHttpClient;

	private ImageView mImageView;
	private TextView textView;
	/**
	 * Set when the instance is constructed, so KernelManager must already hold a context by then.
	 * It stores "cityName" (the chosen city) and "info" (the flag that gates the scanner).
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext()
			.getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
	LinearLayout.LayoutParams params_linear;
	private int emun;
	private ImageView[] indicator_imgs;
	private View mRootView;
	private View viewBanner;
	private ViewPager mViewPager;
	private LayoutInflater inflaterBanner;
	/**
	 * Banner pages. This list is kept across reloads, so later successful responses reuse it
	 * instead of parsing banners again.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private FrameLayout mFrame;

	private DisplayImageOptions mImageOptions;
	private ProgressDialog mProgressDag;
	private ArrayList<ProductBean> arrayList;

	private int h, w;
	private int height;
	private int width;
	private TextView mVerify;
	private BannerAdapter mBannerAdapter;
	private MyThread myThread = new MyThread();
	/**
	 * Read by MyThread before posting each tick; onResume sets it and onPause/onStop clear it.
	 */
	private Boolean ISOK = true;

	private ArrayList<partsBean> mParts;

	private GridViewAdapter mPartsadapter;

	public String district;

	private final int AUTO_MSG = 0x1;

	public String station;

	private AlertDialog alertDialog;

	private TextView mGpsName;

	private int mGridWidth;

	/**
	 * Held in a field so the listener can pass itself to removeOnPreDrawListener once the grid has
	 * a width.
	 */
	private ViewTreeObserver.OnPreDrawListener lsn;
	private String mCitySet = "";
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Cleared when the user declines the switch-city prompt, which stops that prompt for the rest
	 * of this instance.
	 */
	private boolean isClose = true;

	/**
	 * cityName is the city the screen loads data for, taken from preferences; city is the latest
	 * located city.
	 */
	private String cityName;
	private String city;

	/**
	 * init must finish here before onResume, because onCity uses mGpsName, mProgressDag and
	 * mHttpClient, which init creates.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView=inflater.inflate(R.layout.fragment_wash_home, container, false);
		init(mRootView);
		return mRootView;
	}

	private void init(View v) {
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		mGpsName = (TextView) v.findViewById(R.id.gps);
		mGpsName.setVisibility(View.VISIBLE);
		mGpsName.setOnClickListener(this);

		final View rootView = v;
		textView = (TextView) v.findViewById(R.id.ID_TXT_QUANBU);
		textView.setOnClickListener(this);
		ImageView moreImg = (ImageView) v.findViewById(R.id.id_morey);
		moreImg.setOnClickListener(this);
		ImageView shop_more = (ImageView) v.findViewById(R.id.id_shop_moery);
		shop_more.setOnClickListener(this);

		ImageView ImageView1 = (ImageView) v.findViewById(R.id.IMAGE_TRIP);
		ImageView1.setOnClickListener(this);

		mFrame = (FrameLayout) v.findViewById(R.id.frame);
		mViewPager = (ViewPager) v.findViewById(R.id.vp);

		inflaterBanner = LayoutInflater.from(getActivity());

		// set ViewPager is width and height
		LinearLayout.LayoutParams lParams_vp = (LinearLayout.LayoutParams) mFrame
				.getLayoutParams();
		// Banner frame is full screen width with a 4:1 aspect, so a width of 1080 gives a height
		// of 270.
		lParams_vp.width = ActivityMain.width;
		lParams_vp.height = ActivityMain.width / 4;
		gridViewHome = (NoScrollGridView) v.findViewById(R.id.ID_SHOP_HOME);
		// The type number decides rendering and clicks: 2 is the icon grid, 1 the horizontal hot
		// list and 0 the id_ListView grid. onItemChanged and onItemClick branch on the parent view
		// class and on mTypes.
		AdapterList mAdapterGridView = new AdapterList(this, 2);
		gridViewHome.setAdapter(mAdapterGridView);
		gridViewHome.setOnItemClickListener(this);
		listView = (HorizontalListView) v.findViewById(R.id.ListView2);
		AdapterList mAdapter = new AdapterList(this, 1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		NoScrollGridView gridView = (NoScrollGridView) v
				.findViewById(R.id.id_ListView);
		AdapterList mAdapterGridH = new AdapterList(this, 0);
		gridView.setAdapter(mAdapterGridH);
		gridView.setOnItemClickListener(this);
		gridViewPj = (NoScrollGridView) v.findViewById(R.id.gridView3);
		mVerify = (TextView) v.findViewById(R.id.RIGHT_TITLE);
		mVerify.setOnClickListener(this);


		/*
		 * 初始化 高德定位
		 */

		locationClient = new AMapLocationClient(getActivity());
		// Results arrive in onLocationChanged on this fragment.
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// With a one-shot option, a single fix is delivered per startLocation call, so the
		// location is checked once per view creation.
		locationOption.setOnceLocation(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();

		mHttpClient = new AsyncHttpClient();
		// Timeout is in milliseconds, so 5 * 1000 is 5 seconds.
		mHttpClient.setTimeout(5 * 1000);

		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		mProgressDag = new ProgressDialog(getActivity());
		mProgressDag.setMessage(getString(R.string.loading));
		// Any dismissal of the dialog runs onDismiss, which cancels every request still pending on
		// mHttpClient.
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(false);
		mProgressDag.setCanceledOnTouchOutside(false);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == AUTO_MSG) { // 自动轮播
					try {
						// With 3 pages, ticks select pages 0, 1 and 2. Once index reaches 3 it
						// resets to 0 and jumps there without animation, leaving index at 1.
						if (index != mViewList.size()) { // 判断是否 超过广播图片资源
							mViewPager.setCurrentItem(index++); // 自增
						} else {
							index = 0;
							mViewPager.setCurrentItem(index++, false);
						}
					} catch (Exception e) {
					}

				} else if (msg.what == 3) {
					// Runs after the worker thread in parseBannerStatus has filled arrayList. It
					// inflates one page1 view per item, loads its image or falls back to the photo
					// drawable, and appends the page to mViewList.
					atxt = new String[arrayList.size()];
					simg = new String[arrayList.size()];
					for (int i = 0; i < arrayList.size(); i++) {
						viewBanner = inflaterBanner.inflate(
								R.layout.page1, null);
						mImageView = (ImageView) viewBanner
								.findViewById(R.id.home_banner);

						if (arrayList.get(i).getParam_name() != null) {

							ImageLoader.getInstance().displayImage(
									arrayList.get(i).getParam_name(), mImageView,
									mImageOptions); // 启用图片缓存
						} else {
							mImageView.setImageResource(R.drawable.photo);
						}
						atxt[i] = arrayList.get(i).getzTxt();
						simg[i] = arrayList.get(i).getSimg();
						mViewList.add(viewBanner);
					}
					// MyThread may only be started once, so the start is tied to the first
					// creation of mBannerAdapter; later successful responses create the adapter in
					// HttpPost instead.
					if (mBannerAdapter == null) {
						mBannerAdapter = new BannerAdapter(mViewList,
								getActivity());
						myThread.start();
					}
					mViewPager.setAdapter(mBannerAdapter);

					// The indicator array is sized to the page count, and onPageSelected indexes
					// it by page position.
					emun = mViewList.size();
					indicator_imgs = new ImageView[emun];
					initIndicator(rootView);
				} else if (msg.what == 0) {
					// arg1 and arg2 carry the height and width measured in parseHomeparts.
					mPartsadapter.notifys(msg.arg1, msg.arg2);
				}

			}
		};
	}

	/**
	 * Loads with the stored city, which may be empty if no location or city choice has been saved
	 * yet.
	 */
	private void onCity() {
		// 取出城市
		cityName = preference.getString("cityName", "");
		mGpsName.setText(cityName);
		Log.i("cityName", cityName);
		// 加载网络数据
		HttpPost(cityName);
	}


	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Log.i("AMapLocation", "" + aMapLocation);
		// Only a non-null result with error code 0 is used; other results leave the screen
		// unchanged.
		if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
			district = aMapLocation.getDistrict();
			city = aMapLocation.getCity();// 城市信息
			// With no stored city, the located one is saved and shown without a request. The next
			// onResume then loads data for it through onCity.
			if (cityName == null || cityName.equals("")) {
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("cityName", city);
				edit.commit();
				mGpsName.setText(city);
				cityName = city;

				Log.i("AMapLocation", "" + aMapLocation);
				Log.i("City", city);

			} else {
				// Prompts only when the located city differs from the stored one and the user has
				// not declined before.
				if (!cityName.equals(city)) {
					if (isClose) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage("\t\t当前定位城市是：\t" + city
								+ "\n" + "\t\t是否切换到定位城市？");
						builder.setTitle(R.string.app_name);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										SharedPreferences.Editor edit = preference
												.edit();
										edit.putString("cityName", city);
										edit.commit();
										mGpsName.setText(city);
										cityName = city;
										// Accepting saves the located city and reloads the home
										// data for it at once.
										HttpPost(city);
										dialog.cancel();

									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.cancel();
										isClose = false;
									}
								});
						builder.create().show();
					}
				} else {
					// Matching cities only refresh the label.
					mGpsName.setText(city);
				}
			}
		}
	}


	/**
	 * Blocking download and decode of an image. It must run off the main thread, since Android
	 * rejects network calls there. It returns null when an IOException occurs or the stream cannot
	 * be decoded.
	 */
	public static Bitmap getBitmapFromURL(String urls) {
		Bitmap bm = null;
		try {
			URL url = new URL(urls);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bm = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
		}
		return bm;
	}

	/**
	 * 加载网络数据
	 */

	private void HttpPost(String cityName) {
		Log.i("cityname++++++327", cityName);
		// The dialog is non-cancelable, so it stays up until one of the callbacks below dismisses
		// it.
		mProgressDag.show();
		// The request parameters are built from the city by DataPackage.gethome.
		mHttpClient.post(getActivity(), "http://api.example/crapid/rapid.php?", DataPackage.gethome(cityName),
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						// Dismissing also runs onDismiss, which cancels any other request still
						// pending on this client.
						mProgressDag.dismiss(); // 取消进度条
						try { // 判断数据类型

							// If banner pages already exist from an earlier load, they are rebound
							// to a fresh adapter and indicator. Otherwise the banner section of
							// the response is parsed.
							if (mViewList.size() > 0) {
								mBannerAdapter = new BannerAdapter(mViewList, getActivity());
								mViewPager.setAdapter(mBannerAdapter);
								emun = mViewList.size();
								indicator_imgs = new ImageView[emun];
								initIndicator(mRootView);
							} else {
								parseBannerStatus(response);
							}

							// All sections share one try block, so a JSONException in one section
							// skips every section after it.
							parsehomeIcon(response);
							parseHomeparts(response);
							parsePayStatus(response);
							parsesurehpme(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Both failure overloads dismiss the dialog and show the same network error.
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("FragmentWashHome367", "" + errorResponse);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("FragmentWashHome375", responseString);
					}
				});
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.RIGHT_TITLE:

			// The scanner opens only when the "info" flag is true; otherwise the login screen
			// opens with extra id 3 and request code 0.
			if (preference.getBoolean("info", false)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			} else {
				Toast.makeText(getActivity(), "您还没有登录！请先登录...",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), Login.class);
				intent.putExtra("id", 3);
				startActivityForResult(intent, 0);
			}
			break;


		case R.id.gps:
			// onCity reads cityName from preferences on resume, so any city stored while away is
			// loaded on return.
			Intent intent = new Intent(getActivity(), FragmentCity.class);
			startActivity(intent);
			break;
		case R.id.IMAGE_TRIP:
			// Fragment_shop_more receives id/indexid pairs: (1, 4) here, (2, 3) from id_shop_moery
			// and (0, 0) from ID_TXT_QUANBU.
			Intent i2 = new Intent(getActivity(), Fragment_shop_more.class);
			i2.putExtra("id", 1);
			i2.putExtra("indexid", 4);
			startActivity(i2);
			break;
		case R.id.id_morey:
			Intent i = new Intent();
			i.putExtra("cityName", cityName);
			i.setClass(getActivity(), EventZeroActivity.class);
			startActivity(i);
			break;
		case R.id.id_shop_moery:
			Intent i3 = new Intent(getActivity(), Fragment_shop_more.class);
			i3.putExtra("id", 2);
			i3.putExtra("indexid", 3);
			startActivity(i3);
			break;
		// 全部
		case R.id.ID_TXT_QUANBU:
			Intent intent1 = new Intent(getActivity(), Fragment_shop_more.class);
			intent1.putExtra("id", 0);
			intent1.putExtra("indexid", 0);
			startActivity(intent1);
			break;
		}
	}

	// ===============首页信息获取==============

	private void parsehomeIcon(JSONObject response) throws JSONException {
		// The adapter is cleared before parsing because each resume reloads; without the clear,
		// the icons would repeat.
		AdapterList mAdapterGridView = (AdapterList) gridViewHome.getAdapter();
		mAdapterGridView.removeAll();
		DataParse.parsehomeinfo(response, mAdapterGridView);
		mAdapterGridView.notifyDataSetChanged();
	}

	/**
	 * 获取商家推荐
	 * 
	 * @param response
	 * @throws JSONException
	 */

	private void parsesurehpme(JSONObject response) throws JSONException {

		// The three promo images go into the same image views that init registered for clicks.
		RequestResult.userhome washItem = DataParse.parsesurehpme(response);
		ImageView ImageView1 = (ImageView) mRootView
				.findViewById(R.id.IMAGE_TRIP);
		ImageLoader.getInstance().displayImage(washItem.picone, ImageView1,
				mImageOptions);
		ImageView moreImg = (ImageView) mRootView.findViewById(R.id.id_morey);
		ImageLoader.getInstance().displayImage(washItem.pictwo, moreImg,
				mImageOptions);
		ImageView shop_more = (ImageView) mRootView
				.findViewById(R.id.id_shop_moery);
		ImageLoader.getInstance().displayImage(washItem.picthree, shop_more,
				mImageOptions);
	}

	/**
	 * 3.热门
	 * 
	 * @param response
	 * @throws JSONException
	 */

	private void parsePayStatus(JSONObject response) throws JSONException {
		// Clear, fill and notify, the same as the icon grid, so each reload replaces the hot list.
		AdapterList mAdapter = (AdapterList) listView.getAdapter();
		mAdapter.removeAll();
		DataParse.parseEvery(response, mAdapter);

		mAdapter.notifyDataSetChanged();
	}

	private void parseHomeparts(JSONObject response) throws JSONException {

		// mPartsadapter here is the adapter from the previous load, which is null on the first
		// load.
		mParts = DataParse.parseHomeparts(response, mPartsadapter);
		// The grid has no width until it is laid out, so the adapter is built in a pre-draw
		// callback that waits for a real width.
		ViewTreeObserver vto = gridViewPj.getViewTreeObserver();
		// 计算GridView每个子项实际的宽度、高度
		lsn = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				boolean result = false;
				mGridWidth = gridViewPj.getWidth();
				// While the width is still 0, the method returns false, which cancels that draw
				// pass and waits for the next one.
				if (mGridWidth > 0) {
					gridViewPj.getViewTreeObserver().removeOnPreDrawListener(
							lsn);
					// The h and w given to the constructor come from the previous measurement,
					// which is 0 on the first pass. The values measured below reach the adapter
					// through message 0.
					mPartsadapter = new GridViewAdapter(getActivity(), mParts,
							mGridWidth, h, w);
					gridViewPj.setAdapter(mPartsadapter);
					// Item 1 is measured with unspecified size in both directions (measure spec
					// 0), which gives its natural height and width.
					View getview = gridViewPj.getAdapter().getView(1, null,
							gridViewPj);
					getview.measure(0, 0);
					h = getview.getMeasuredHeight();
					w = getview.getMeasuredWidth();

					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = h;
					msg.arg2 = w;
					mHandler.sendMessage(msg);
					result = true;

				}
				return result;
			}
		};
		vto.addOnPreDrawListener(lsn);

		// Clicks read mParts by position, so the list and the adapter's data must stay in the same
		// order.
		gridViewPj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("paramid", mParts.get(position).getParam_id());
				intent.putExtra("param_name", mParts.get(position).getParam_name());
				intent.setClass(getActivity(), FragmenShoplistinfo.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 解析主界面 首页图片
	 * 
	 * @param response
	 */
	private void parseBannerStatus(final JSONObject response) {

		// If DataParse.jsonObject throws, info stays null and no banner parsing happens.
		String info = null;
		try {
			info = DataParse.jsonObject(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if ("".equals(info)) {
			// Banner parsing runs on a worker thread, and the page views are built only on the
			// Handler's thread through message 3.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						arrayList = DataParse.parseBanner(response);
						mHandler.sendEmptyMessage(3);
					} catch (KernelException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The message text comes from KernelManager for the given error code, and OK only closes the
	 * dialog.
	 */
	private void networkError(int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(KernelManager.getErrorMsg(getActivity(), code));
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	public void needRefresh() {

	}

	/**
	 * Builds rows for two kinds of list. Any other NoScrollGridView adapter type falls through,
	 * and convertView is returned as it was given.
	 */
	public View onItemChanged(int position, View convertView, ViewGroup parent) {
		if (parent instanceof HorizontalListView) {
			HorizontalListView gv = (HorizontalListView) parent;
			AdapterList adapter = (AdapterList) gv.getAdapter();
			IAdapterItem item = adapter.getItem(position);

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			RequestResult.EverySpecial washItem = (RequestResult.EverySpecial) item;

			// A recycled convertView is reused as it is, so every field below must be rewritten
			// for each position.
			if (convertView == null)
				convertView = inflater
						.inflate(R.layout.special_item, null, false);

			int lastItem = gv.getLastVisiblePosition();
			int firstItem = gv.getFirstVisiblePosition();

			TextView txtView = (TextView) convertView.findViewById(R.id.ID_NAME);
			txtView.setText(washItem.paramname);
			TextView moneView = (TextView) convertView.findViewById(R.id.money);
			moneView.setText(new StringBuilder(washItem.parammony + "")
					.toString());
			TextView txtOrgMoney = (TextView) convertView
					.findViewById(R.id.ID_TXT_MONER);

			// The original price is shown to one decimal place and struck through, so an orgmoney
			// of 25 displays as ￥25.0.
			txtOrgMoney.setText("￥"
					+ String.format("%.1f", Double.valueOf(washItem.orgmoney)));
			txtOrgMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
			try {
				ImageLoader.getInstance().displayImage(washItem.paramimg,
						imgView, mImageOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (parent instanceof NoScrollGridView) {
			NoScrollGridView gv = (NoScrollGridView) parent;
			AdapterList adapter = (AdapterList) gv.getAdapter();
			if (adapter.mTypes == 2) {
				RequestResult.homeIcon wi = (RequestResult.homeIcon) adapter.getItem(position);

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				if (convertView == null)
					convertView = inflater.inflate(R.layout.item_home_parts2,
							null, false);
				ImageView imgView = (ImageView) convertView
						.findViewById(R.id.ID_IMG_HPOTO);

				// Positions 0–11 get a name and an image, and positions 12 and up are left as the
				// recycled view had them.
				if (position >= 0 && position < 12) {
					TextView txtView = (TextView) convertView
							.findViewById(R.id.ID_TXT_NAMEE);
					txtView.setText(wi.paramname);

					try {
						ImageLoader.getInstance().displayImage(wi.paramimg,
								imgView, mImageOptions);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Position 11 overrides the name and image just set with the "more" entry, which
				// matches the ProductAllActivity branch in onItemClick.
				if (position == 11) {

					TextView txtView = (TextView) convertView
							.findViewById(R.id.ID_TXT_NAMEE);
					txtView.setText("查看更多");
					imgView.setImageDrawable(getResources().getDrawable(
							R.drawable.more));

				}
			}
		}

		return convertView;
	}

	/**
	 * Runs on every dismissal of mProgressDag, including the ones in HttpPost's callbacks.
	 */
	public void onDismiss(DialogInterface dialog) {
		mHttpClient.cancelAllRequests(true);
	}

	/**
	 * Opens the details screen for hot-list items, and for icon-grid items picks a target screen
	 * by position.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent instanceof HorizontalListView) {
			HorizontalListView gv = (HorizontalListView) parent;
			AdapterList adapter = (AdapterList) gv.getAdapter();
			adapter.getDataList();
			Intent intent = new Intent();
			IAdapterItem item = adapter.getItem(position);

			RequestResult.EverySpecial washItem = (RequestResult.EverySpecial) item;
			intent.putExtra("paramid", washItem.paramid);
			intent.putExtra("param_name", washItem.paramname);
			intent.putExtra("param_memony", washItem.parammony);
			intent.setClass(getActivity(), Fragmen_shop_details.class);
			startActivity(intent);
		}

		if (parent instanceof NoScrollGridView) {
			NoScrollGridView gv = (NoScrollGridView) parent;
			AdapterList adapter = (AdapterList) gv.getAdapter();
			adapter.getDataList();
			if (adapter.mTypes == 2) {
				Intent intent = new Intent();
				IAdapterItem item = adapter.getItem(position);
				RequestResult.homeIcon wi = (RequestResult.homeIcon) item;
				intent.putExtra("paramid", wi.paramid);
				intent.putExtra("param_name", wi.paramname);
				intent.putExtra("cityName", cityName);
				// These extras reach FragmenShoplist and ProductAllActivity only.
				intent.putExtra("saletypeid", "1");

				if ((position >= 0 && position <= 6)) {
					intent.setClass(getActivity(), FragmenShoplist.class);
					startActivity(intent);
				}
				// 地图模式
				if (position >= 7 && position < 11) {
					// Map mode replaces the intent, dropping the extras above. Its station is
					// district followed by the item name (district D and name N give "DN"); a null
					// district turns into the text "null".
					intent = new Intent(getActivity(), FragmentFreeMapShops.class);
					intent.putExtra("station",
							new StringBuilder(
									String.valueOf(FragmentWashHome.this.district))
									.append(wi.paramname).toString());
					intent.putExtra("city", FragmentWashHome.this.city);
					startActivity(intent);
				}
				if (position == 11) {
					intent.setClass(getActivity(), ProductAllActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 初始化首页轮播指示器
	 * 
	 * @param view
	 */

	private void initIndicator(View view) {
		// Returns early when the fragment is detached, since each dot needs an activity context.
		if (getActivity() == null) {
			return;
		}
		View v = view.findViewById(R.id.indicator);
		try {
			((ViewGroup) v).removeAllViews();
			// Adds one dot per page, 10×10 px with 7 px side and 10 px vertical margins. Only dot
			// 0 starts highlighted.
			for (int i = 0; i < emun; i++) {
				ImageView imgView = new ImageView(getActivity());
				params_linear = new LinearLayout.LayoutParams(10, 10);
				params_linear.setMargins(7, 10, 7, 10);
				imgView.setLayoutParams(params_linear);

				indicator_imgs[i] = imgView;

				if (i == 0) {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.pageindicator_on8);
				} else {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.pageindicator_off8);
				}

				((ViewGroup) v).addView(indicator_imgs[i]);
			}

		} catch (Exception e) {
		}

		// 监听滚动事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {

				// Every dot is reset before the selected one is lit, and index is moved to the
				// selected page so the carousel continues from there.
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i]
							.setBackgroundResource(R.drawable.pageindicator_off8);
					index = position;
				}

				indicator_imgs[position]
						.setBackgroundResource(R.drawable.pageindicator_on8);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 定时启动广播
	class MyThread extends Thread {

		/**
		 * The thread runs until it is interrupted, posting to mHandler from a background thread.
		 */
		@Override
		public void run() {

			do {
				try {
					// One carousel tick every 2000 ms until onDestroy interrupts the thread; ISOK
					// only decides whether a tick is posted.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt that arrives outside sleep still sets the flag, so the next
					// sleep throws at once and the thread ends there.
					return;
				}
				if (ISOK == true) {
					Message msg = new Message();
					msg.what = AUTO_MSG;
					mHandler.sendMessage(msg);

				}

			} while (true);
		}
	}

	@Override
	public void onResume() {
		// Reloads the data for the stored city on every resume and then resumes the carousel
		// ticks.
		super.onResume();
		Log.i("onResume", "onResume");
		// 检查城市定位
		onCity();
		ISOK = true;
	}



	public void onStop() {
		super.onStop();
		Log.i("onStop", "onStop");
		// Pauses ticks without stopping the thread; onResume turns them back on.
		ISOK = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("onPause", "onPause");
		ISOK = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends MyThread. It cannot be started again on this instance.
		myThread.interrupt();
	}


	/**
	 * Returns false for the back key and true for every other key code.
	 */
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		switch (keyevent.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return false;

		default:
			return true;
		}

	}

}
