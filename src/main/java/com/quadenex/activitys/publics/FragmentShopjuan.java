/*
 * Shows one picture for a shop, picked by the "paramid" intent extra, scaled to the width stored
 * in ActivityMain.width. HttpPost asks for the picture info; parselist branches on
 * DataParse.jsonObject: an empty string leads to parsing a RequestResult.shoppicture and
 * downloading its image on a worker thread, and any other value shows an alert whose OK button
 * swaps the photo layout for the empty-info layout. The worker hands the decoded bitmap to the
 * main thread through the shared bitmap field and a message to mHandler, and handleMessage resizes
 * imageView before displaying it. Dismissing the progress dialog cancels the HTTP request.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShopjuan extends Activity implements
		View.OnClickListener, DialogInterface.OnDismissListener{
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private LinearLayout linear;
	private LinearLayout gone;
	private ImageView imageView;
	private DisplayImageOptions mImageOptions;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_comment);
		// Full-screen mode hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		TextView textView = (TextView) findViewById(R.id.ID_TXT_TITLE);
		textView.setText(R.string.shop_details01);
		ImageView backView = (ImageView) findViewById(R.id.IMG_BACK);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		linear=(LinearLayout) findViewById(R.id.Linear_photo);
		gone=(LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);
		imageView=(ImageView) findViewById(R.id.ID_TXT_HPOTO);
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();		
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mProgressDag.setCancelable(true);
		mHttpClient = new AsyncHttpClient();
		// HttpPost runs before mHandler is assigned; this works because the response callback is
		// posted to the main thread and runs only after init returns, so the download thread that
		// uses mHandler starts later.
		HttpPost();
		// A Handler built with no Looper argument binds to the thread that creates it, here the
		// main thread, so handleMessage can change views.
		mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				// Message 1 carries the bitmap height boxed in obj and its width in arg1.
				int height = (Integer)msg.obj;
				int width = msg.arg1;
				Log.i("height", height+"");
				Log.i("width", width+"");
				Log.i("ActivityMain.width", ActivityMain.width+"");
				Log.i("ActivityMain.width / width * height", ActivityMain.width * height / width+"");
				linearParams=(LinearLayout.LayoutParams)imageView.getLayoutParams();
				// The image keeps its aspect ratio: with ActivityMain.width 1080 and a 600×400
				// bitmap, the height is 1080*400/600 = 720. Multiplying first keeps integer
				// precision, and the width is at least 1 because a decoded bitmap is never empty.
				linearParams.height=ActivityMain.width * height / width;
				linearParams.width=ActivityMain.width;
				imageView.setLayoutParams(linearParams);
				// The worker thread writes the bitmap field before it sends the message, and the
				// message hand-off makes that write visible here.
				imageView.setImageBitmap(bitmap);
			}
		};
	};
	}
	private void HttpPost(){
		mProgressDag.show();
		// The id is kept in a field and passed to DataPackage.getshoppicture without a null check.
		Stringid =getIntent().getStringExtra("paramid");
		mHttpClient.post(FragmentShopjuan.this, "http://service.example/crapid/rapid.php?",
				DataPackage.getshoppicture(Stringid), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The dialog is dismissed before parsing, which also triggers onDismiss
						// and cancels the client.
						mProgressDag.dismiss();
						try {
							parselist(response);
						} catch (KernelException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable error,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
					
				});
	}
	/**
	 * washItem is written on the main thread in parselist and read by the download thread started
	 * right after it.
	 */
	RequestResult.shoppicture washItem;
	private  String Stringid;
	/**
	 * 解析数据
	 * @param json
	 * @throws KernelException
	 * @throws JSONException
	 */
	private void parselist(JSONObject json) throws KernelException, JSONException {
			if(DataParse.jsonObject(json).equals("")){
			washItem= DataParse.parsPicture(json);
			// The download runs off the main thread because Android throws
			// NetworkOnMainThreadException for network I/O on it.
			new Thread(new Runnable(){  
	            public void run(){  
		try {        		           
	           URL url = new URL(washItem.picture);	  
	           Log.i("url", url+"");
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	               conn.setDoInput(true);  
	           conn.connect();  
	           InputStream is = conn.getInputStream();  
	           Log.i("is", is+"");
	           bitmap=BitmapFactory.decodeStream(is);
	           is.close();
	           // decodeStream returns null for data it cannot decode; in that case no message is
	           // sent, and imageView keeps its size and content.
	           if (bitmap == null) return;
	           Log.i("bitmap.getHeight()", bitmap.getHeight()+"");
	           Log.i("bitmap.getwidth()", bitmap.getWidth()+"");
	            Message msg = Message.obtain();
		        msg.obj = bitmap.getHeight();
		        msg.arg1 = bitmap.getWidth();
		        msg.what=1;
		        mHandler.sendMessage(msg);
	       } catch (MalformedURLException e1) {  
               e1.printStackTrace();  
           } catch (IOException e) {  
               e.printStackTrace();  
           }  
	            }  
	        }).start();
			}else{				
			// Only the OK button swaps the layouts; dismissing the alert any other way leaves the
			// photo area visible.
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(R.string.no_event);
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild. setPositiveButton(
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							   linear.setVisibility(View.GONE);
							   gone.setVisibility(View.VISIBLE);
						}
					});
			alertBuild.create().show();
			}
		}
	/**
	 * Together with bitmap and mHandler, these fields are shared between init's handler, parselist
	 * and the download thread.
	 */
	LinearLayout.LayoutParams linearParams;
	Bitmap bitmap;
	Handler mHandler;
	public void networkError(int code) {
		String msg = KernelManager.getErrorMsg(FragmentShopjuan.this, code);
		Toast.makeText(FragmentShopjuan.this, msg, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The identity check means only the loading dialog aborts requests, and passing true
		// interrupts a request already in flight.
		if (mProgressDag == dialog) {
			mHttpClient.cancelAllRequests(true);
		}
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.IMG_BACK:
			finish();
			break;			
		default:
			break;
		}
		
	}
}
