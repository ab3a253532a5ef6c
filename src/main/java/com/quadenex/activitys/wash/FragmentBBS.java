/*
 * Shows the bulletin-board tab. onCreateView binds the views. Each onResume sends a board request
 * when the stored user id is non-zero, then fills the head image and the name from
 * SharedPreferences. The response handler rebuilds the list adapter and picks a cover image,
 * taking a locally saved cover before the cimg URL from the response. Tapping the right title
 * opens PostMessageActivity, and tapping the cover opens a dialog that starts ChangeCoverActivity
 * for a result. Failed requests and refused responses show an alert and replace the list with the
 * empty-state layout.
 */
package com.quadenex.activitys.wash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.ChangeCoverActivity;
import com.quadenex.activitys.me.PostMessageActivity;
import com.quadenex.adapter.FragmentBBSAdapter2;
import com.quadenex.bean.OrderMe;
import com.quadenex.bean.PhoneContact;
import com.quadenex.common.BaseFragment;
import com.quadenex.headimage.BitmapUtil;
import com.quadenex.headimage.Userhead;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;
import com.quadenex.views.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FragmentBBS extends BaseFragment implements OnClickListener, OnItemClickListener, IXListViewListener {
	 private static final String TAG = "FragmentBBS";
	private View mRootView;
	private TextView RightTitle, mNameSet;
	ArrayList<OrderMe> arrayList;
	private ImageView back, img, headImg;
	private ImageView mCover;
	private TextView title;
	private AsyncHttpClient mHttpClient;
	private FragmentBBSAdapter2 adapter;
	private ProgressDialog mProgressDag;
	private int page = 1;
	private XListView mListView;
	private LinearLayout gone;
	PhoneContact bean = new PhoneContact();
	/**
	 * This is read when the fragment object is constructed, using the context KernelManager holds
	 * at that moment; every image and name lookup below goes through this store.
	 */
	SharedPreferences preferenceEditor = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info",Context.MODE_PRIVATE);
	private DisplayImageOptions mImageOptions;
	/**
	 * Holds the cover URL from the latest successful response; it is read only in the success
	 * handler, right after it is set.
	 */
	private String cimg;
	
	public static FragmentBBS create() {
		FragmentBBS fragment = new FragmentBBS();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bbs, container, false);
		init(mRootView);
		return mRootView;
	}

	private void init(View view) {
		// Uses the same placeholder for loading, an empty URI and a failure, with memory and disk
		// caching; only the cover image uses these options.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo)
				.showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
				.build();
		
		title = (TextView) view.findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.bbs);
		back = (ImageView) view.findViewById(R.id.IMG_BACK);
		// This is a top-level tab, so the back arrow is hidden.
		back.setVisibility(View.GONE);
		RightTitle =(TextView) view.findViewById(R.id.RIGHT_TITLE);
		RightTitle.setVisibility(View.VISIBLE);
		RightTitle.setOnClickListener(this);	
		img = (ImageView) view.findViewById(R.id.imageView2);
		headImg = (ImageView) view.findViewById(R.id.imageView1);
		
		mCover = (ImageView) view.findViewById(R.id.IMAGE_COVER);
	    mCover.setOnClickListener(this);
		
		mNameSet = (TextView) view.findViewById(R.id.USER_PHONE);
		
		mListView = (XListView) view.findViewById(R.id.listView1);
		gone = (LinearLayout) view.findViewById(R.id.ID_TXT_INFO_NULL);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		
		mProgressDag = new ProgressDialog(getActivity());
		mProgressDag.setMessage(getString(R.string.loading));
		// No request is sent here; loading starts in onResume, so the list reloads each time the
		// tab comes back.
		mHttpClient = new AsyncHttpClient();
	}
	private void HttpPost() {
		mProgressDag.show();
		mHttpClient.post(getActivity(), "http://api.example/crapid/rapid.php?", DataPackage.getBbsParam(),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				mProgressDag.dismiss();
				parseActiveResult(response);
				Log.d(TAG,"json is : "+response);
			}
			private void parseActiveResult(JSONObject response) {
				try {
					if (DataParse.jsonObject(response).equals("")) {
						// optString returns "" when cimg is absent, so the string checks further
						// down never see null.
						cimg = response.optString("cimg");
						arrayList = DataParse.parseBbs(response,adapter);
						// A new adapter is built from each parsed list and replaces the one
						// currently on the list view.
						adapter = new FragmentBBSAdapter2(getActivity(),arrayList);
						adapter.setNotify(arrayList);
						mListView.setAdapter(adapter);
						mListView.stopLoadMore();
						mListView.stopRefresh();
						if (adapter.getCount() > 0) {
							mListView.setVisibility(View.VISIBLE);
							gone.setVisibility(View.GONE);
							// Load-more is enabled only when the adapter count differs from the
							// parsed list's size.
							if (adapter.getCount() == arrayList.size()) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}else {
							mListView.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							gone.setVisibility(View.VISIBLE);
						}
						// A cover bitmap saved under the CoverName preference takes priority over
						// the server's cimg; getImg is called again to draw and to log it.
						if(Userhead.getImg(preferenceEditor.getString("CoverName", "")) != null){
							mCover.setImageBitmap(Userhead.getImg(preferenceEditor.getString("CoverName", "")));
							Log.i("----172BBS----", ""+Userhead.getImg(preferenceEditor.getString("CoverName", "")));
						}else if(cimg.endsWith(".png") || (cimg.endsWith(".jpg") && cimg.startsWith("http://"))) {
							try {
								// ImageLoader fetches the cover asynchronously with the shared
								// options, so a failed load shows the placeholder drawable.
								ImageLoader.getInstance().displayImage(cimg,mCover,mImageOptions);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							mCover.setImageResource(R.drawable.photo);
						}
					} else {
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(getActivity());
						alertBuild.setMessage(R.string.no_bbs_info);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mListView.stopLoadMore();
								mListView.stopRefresh();
								mListView.setVisibility(View.GONE);
								gone.setVisibility(View.VISIBLE);
							}
						});
						alertBuild.create().show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (KernelException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] header,Throwable throwable, JSONObject jsonobj) {
				Log.i(" ====================", "215");
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
			@Override
			public void onFailure(int statusCode, Header[] header,String response, Throwable throwable) {
				Log.i(" ====================",  response);
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
		});
	}
	/**
	 * Fetches one bitmap from a URL off the main thread through BitmapUtil and shows it in the
	 * ImageView given to the constructor; execute takes the URL as its first parameter.
	 */
	public class DownSmallPic extends AsyncTask<String, Integer, Bitmap> {
		private ImageView iv;
		public DownSmallPic(ImageView iv) {
			this.iv = iv;
			System.out.println(iv+"第二次得到");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// 下载小图时会执行此方法
			Bitmap bitmap = null;
			try {
				// Any exception leaves bitmap null, and onPostExecute treats null as a failed
				// download.
				bitmap = BitmapUtil.returnBitMap(params[0]);
				System.out.println(bitmap+"又一次得到");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// 当小图下载后，显示到界面上
		    System.out.println(result+"------得到结果");
			// On failure this switches the fragment's headImg and img fields directly, whatever
			// view was passed in, so the placeholder takes the head image's place.
			if (result == null) {
				headImg.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			} else {
				iv.setImageBitmap(result);
			}
		}
	}
	@Override
	public void onDestroy() {
		// Pending requests are cancelled first, and true lets running ones be interrupted, before
		// the dialog is closed and the fragment is torn down.
		mHttpClient.cancelAllRequests(true);
		mProgressDag.dismiss();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i("--99FragmentBBSResume--", "---------------");

		// A zero cxuserId means no request is sent and only a toast appears; the header code below
		// still runs in both cases.
		if(KernelManager._GetObject().getmInfoManager().cxuserId != 0){ 
			HttpPost();
			Log.i("----246CoverImg----", KernelManager._GetObject().getmInfoManager().cxuserId+"");
			Log.i("----231BBS----", ""+Userhead.getImg(preferenceEditor.getString("CoverName", "")));
		} else {
			Toast.makeText(getActivity(), "还没有登录！！", Toast.LENGTH_SHORT).show();
		}
		
		Log.i("---226----", KernelManager._GetObject().getmInfoManager().cxuserId+"");

		// The head image is chosen in order: a locally saved head under ptName, then the userimg
		// URL, then the placeholder img.
		if(Userhead.gethead(preferenceEditor.getString("ptName", "")) != null){
			headImg.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			headImg.setImageBitmap(Userhead.gethead(preferenceEditor.getString("ptName", "")));
		} else if(!preferenceEditor.getString("userimg","").equals("null")){
			Log.i("---261me---", preferenceEditor.getString("userimg","")+"");
			headImg.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			if(preferenceEditor.getString("userimg","").endsWith(".jpg") || (preferenceEditor.getString("userimg","").endsWith(".png") && preferenceEditor.getString("userimg","").startsWith("http://"))){
				new DownSmallPic(headImg).execute(preferenceEditor.getString("userimg",""));
			}else {
				headImg.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
		} else if(preferenceEditor.getString("userimg","").equals("null")){
			Log.i("---265me---", preferenceEditor.getString("userimg",""));
			headImg.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
		}
		
		Log.i("--133info---",preferenceEditor.getString("account", ""));
		// The stored account is shown unless it is the literal "null", in which case the info
		// manager's phone number is shown instead; a missing key gives "" and so shows an empty
		// name.
		if (!preferenceEditor.getString("account", "").equals("null")) {
			mNameSet.setText(preferenceEditor.getString("account", ""));
		} else {
		    mNameSet.setText(KernelManager._GetObject().getmInfoManager().cxuserphone);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RIGHT_TITLE:
			Intent intent = new Intent(getActivity(),PostMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.IMAGE_COVER:
			// The dialog must be shown before getWindow().setContentView, and the button is looked
			// up in that replaced content.
			final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.show();
			alertDialog.getWindow().setContentView(R.layout.dialog_cover);
			alertDialog.getWindow().findViewById(R.id.dialog_verify_go).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ChangeCoverActivity.class);
					// Starting from the fragment with request code 1 sends the result back to this
					// fragment rather than only to its activity.
					startActivityForResult(intent, 1);
					alertDialog.cancel();
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * Both failure callbacks use this. It shows the KernelManager message for the code, closes the
	 * progress dialog, and replaces the list with the empty layout.
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(getActivity());
		alertBuild.setMessage(KernelManager.getErrorMsg(getActivity(), error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
		mListView.setVisibility(View.GONE);
		gone.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onRefresh() {
		// Refresh resets page to 1 and then reissues the board request.
		page = 1;
		HttpPost();
	}
	@Override
	public void onLoadMore() {
		// Load-more advances page and then reissues the board request.
		page++;
		HttpPost();
	}
}
