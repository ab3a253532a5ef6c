/*
 * Shows the user reviews of the item whose id arrives as the "paramid" extra, fetched with one
 * POST when the screen opens. The response is parsed straight into the list's single AdapterList,
 * and the returned count decides whether the "no reviews" text is visible. The adapter calls
 * onItemChanged to draw each review row with an avatar, a name or masked phone number, a star
 * rating, the review text and its date. Dismissing the loading dialog cancels the request, and the
 * back icon closes the screen.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.common.AdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************商品评价列表界面FragmentCommentlist**************************************************/

public class FragmentCommentlist extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, IAdapterList {
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private DisplayImageOptions mImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_comment);
		super.onCreate(savedInstanceState);
		init();
	}  

	private void init() {
		 TextView title= (TextView) findViewById(R.id.ID_TXT_TITLE);
		 title.setText(R.string.comment);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		 back.setVisibility(View.VISIBLE);
		 back.setOnClickListener(this);
		 
		ListView LISTVIEW = (ListView) findViewById(R.id.ID_LIST_VIEW);
		// The adapter delegates row drawing to this activity through onItemChanged.
		AdapterList adapter = new AdapterList(this, 1);
		LISTVIEW.setAdapter(adapter);
		LISTVIEW.setOnItemClickListener(this);
		
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);

		mHttpClient = new AsyncHttpClient();
		HttpPost();
	}

	private void HttpPost() {
		mProgressDag.show();
		// The review request is keyed on the id passed in by the caller.
		String Stringid=getIntent().getStringExtra("paramid");
		Log.i("StringE",Stringid.toString());
		mHttpClient.post(this, "http://shop.example/crapid/rapid.php?", DataPackage.getshopevaluate(Stringid), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					mProgressDag.dismiss();
					parseshoplist(response);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (KernelException e) {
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

	private void parseshoplist(JSONObject json) throws JSONException, KernelException {	
		ListView list = (ListView) findViewById(R.id.ID_LIST_VIEW);
		TextView empty = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);
		AdapterList adapter = (AdapterList) list.getAdapter();
		// Registers the empty text as the list's empty view; its visibility is also set explicitly
		// from the parsed count below.
		list.setEmptyView(empty);
		// Appends the parsed reviews to the adapter and returns how many were found; 0 shows the
		// empty text.
		int shopNum = DataParse.parsecommentlist(json, adapter);
		Log.i("json+654564654655646",json.toString());
		adapter.notifyDataSetChanged();

		if (shopNum > 0) {
			findViewById(R.id.ID_TXT_INFO_NULL).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ID_TXT_INFO_NULL).setVisibility(View.VISIBLE);
		}
	}
	
	public void networkError(int error) {
		Toast.makeText(this, KernelManager.getErrorMsg(this, error),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public View onItemChanged(int position, View view, ViewGroup parent) {
		ListView listView = (ListView) parent;
		AdapterList adapter = (AdapterList) listView.getAdapter();
		IAdapterItem data = adapter.getItem(position);

		// Each adapter item is cast to the review type, so the adapter must hold only review
		// entries.
		RequestResult.shopcommentlist shopcomment = (RequestResult.shopcommentlist) data;
		LayoutInflater inflater = LayoutInflater.from(this);
		if (view == null)
			view = inflater.inflate(R.layout.item_order_comment, null, false);
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		
		ImageView ID_IMG_SHOP = (ImageView) view.findViewById(R.id.ID_IMG_SHOP);
		ImageView mImgSet = (ImageView) view.findViewById(R.id.me_img);
		
		Log.i("===168====",shopcomment.customimgpath);
			// A path that meets this condition is loaded as a remote image into ID_IMG_SHOP;
			// otherwise the default avatar view me_img is shown instead.
			if(shopcomment.customimgpath.endsWith(".jpg")||shopcomment.customimgpath.endsWith(".png")&&shopcomment.customimgpath.startsWith("http://")){
				ID_IMG_SHOP.setVisibility(View.VISIBLE);
				mImgSet.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(shopcomment.customimgpath, ID_IMG_SHOP, mImageOptions);
			}else{
				ID_IMG_SHOP.setVisibility(View.GONE);
				mImgSet.setVisibility(View.VISIBLE);
			}
		
		
		
		
		TextView ID_TXT_SHOP_NAME = (TextView) view.findViewById(R.id.ID_TXT_SHOP_NAME);
		
		// A missing, empty or literal "null" name is replaced by the phone with its middle hidden,
		// e.g. 12345678901 becomes 123***8901: the first three and last four characters.
		if(shopcomment.userName==null||shopcomment.userName.equals("")||shopcomment.userName.equals("null")){
		String numP=shopcomment.Userphone.substring(0, 3)+"***"+shopcomment.Userphone.substring(shopcomment.Userphone.length()-4, shopcomment.Userphone.length());
			ID_TXT_SHOP_NAME.setText(numP);
		}else{
			ID_TXT_SHOP_NAME.setText(shopcomment.userName);
		}
		
		RatingBar ID_RATING_SCORE = (RatingBar) view.findViewById(R.id.ID_RATING_SCORE);
		// Absent, empty, "null" or "0" scores show 2 stars; any other value is parsed as a float,
		// so "4.5" shows four and a half stars.
		if(shopcomment.startotal==null||shopcomment.startotal.equals("")||shopcomment.startotal.equals("null")||shopcomment.startotal.equals("0")){
			ID_RATING_SCORE.setRating(2);
		}else{
		    float el = Float.parseFloat(shopcomment.startotal);
		    ID_RATING_SCORE.setRating(el);
		}
		
		TextView ID_TXT_CINTENT = (TextView) view.findViewById(R.id.ID_TXT_CINTENT);
		ID_TXT_CINTENT.setText(shopcomment.customcomment);
		
		TextView ID_TXT_TIME = (TextView) view.findViewById(R.id.ID_TXT_TIME);
		ID_TXT_TIME.setText(shopcomment.commentdata);
		
		return view;
	}

	// 进度框关闭时取消所有请求
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the loading dialog triggers cancellation of the pending requests.
		if (this.mProgressDag == dialog) {
			this.mHttpClient.cancelAllRequests(true);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IMG_BACK) {
			finish();
		}
	}
}
