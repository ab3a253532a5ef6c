/*
 * Lets the user write a text post, attach photos picked in PhotoSelectActivity, and send both to
 * the server. Each picked photo is scaled and saved by PictureScaling, and its saved path is kept
 * in arrayList ahead of a trailing "" entry that the grid shows as the add-photo tile. Pressing
 * the right title starts a worker thread. That thread uploads each photo through FileImageUpload,
 * joins the paths into a comma-separated string and hands it to mHandler on the main thread. The
 * handler either shows an alert when nothing was entered or calls HttpPost, whose JSON reply
 * appears in a toast or dialog. Dismissing mProgressDag cancels any pending request.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.ImageAdapter;
import com.quadenex.headimage.FileImageUpload;
import com.quadenex.image.ImageLoader;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.KernelManager;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.NoScrollGridView;
import com.quadenex.util.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PostMessageActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	public static final String KEY_PHOTO_PATH = "photo_path";
	private ImageView back;
	private TextView title, RightTitle;
	private ImageGridviewAdapter adapter;
	private EditText mPublish;
	/**
	 * Paths of the photos to post. The list always ends with the "" placeholder added in init, and
	 * real paths are inserted before it, so size() - 1 is the photo count.
	 */
	private ArrayList<String> arrayList;
	private ImageView mPhoto;
	private NoScrollGridView gridView;
	private static final int ChoosePhoto = 0;
	private AsyncHttpClient mHttpClient;
	/**
	 * Shared between the upload thread and the message it sends. It is cleared at the start of
	 * each upload run so paths from an earlier press do not carry over.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Created in onResume, so it handles messages on the main thread; it must exist before the
	 * upload thread posts to it.
	 */
	Handler mHandler;
	private ProgressDialog mProgressDag;
	private String info;
	String path;
	private String picPath;
	Bitmap bitmap;

	/**
	 * Field initializers run during construction, before onCreate, so KernelManager must already
	 * hold a context.
	 */
	SharedPreferences preference = KernelManager._GetObject().getContext()
			.getSharedPreferences("com.quadenex.shop_info",
					Context.MODE_PRIVATE);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_message);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.post_message);

		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);
		RightTitle.setVisibility(View.VISIBLE);
		RightTitle.setText(R.string.post);
		RightTitle.setOnClickListener(this);

		mPublish = (EditText) findViewById(R.id.ET_DEIT);
		gridView = (NoScrollGridView) findViewById(R.id.GridView);

		arrayList = new ArrayList<String>();
		// The empty string is the placeholder shown as the add-photo tile. It must stay last,
		// because the upload loop and onActivityResult rely on size() - 1.
		arrayList.add("");

		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading) + "\n"
				+ getString(R.string.big_loading));
		// Any dismissal of the progress dialog, whether by the user or by code, cancels every
		// pending request through onDismiss.
		mProgressDag.setOnDismissListener(this);

		mHttpClient = new AsyncHttpClient();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("=====onResume", "onResume");
		Log.i("图片数量onResume", arrayList.size() + "");

		// Rebuilt on every resume so that photos added in onActivityResult, which runs before
		// onResume, show up in the grid.
		adapter = new ImageGridviewAdapter(this, arrayList, 0);
		gridView.setVisibility(View.VISIBLE);
		gridView.setAdapter(adapter);
		
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					info = mPublish.getText().toString().trim();
					String photoName = (String) msg.obj;
					Log.i("----116----", photoName);
					Log.i("----117----", info);
					// The alert appears only when both the trimmed text and the joined path string
					// are empty; otherwise the post is sent. For example, no text and one photo
					// gives photoName "a.jpg," and the post goes out.
					if (info.equals("") && info.isEmpty()
							&& photoName.isEmpty() && photoName.equals("")) {
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								PostMessageActivity.this);
						alertBuild.setMessage("您没有添加任何信息");
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						alertBuild.setPositiveButton(
								getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertBuild.create().show();
					} else {
						// photoName is the comma-joined path list built by the upload thread.
						HttpPost(photoName);
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;

		case R.id.RIGHT_TITLE:

			info = mPublish.getText().toString().trim();
			// The progress dialog is shown only when at least one photo sits before the
			// placeholder; a text-only post shows none.
			if (arrayList.size() > 1) {
				mProgressDag.show();
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					buffer.setLength(0);
					// The loop stops at size() - 1 to skip the trailing placeholder. For example,
					// two photos plus the placeholder give size 3, so indexes 0 and 1 are visited.
					for (int index = 0; index < arrayList.size() - 1; index++) {
						Log.i("arrayList.get(index)", arrayList.get(index));
						FileImageUpload upload = new FileImageUpload(
								PostMessageActivity.this, new File(
										arrayList.get(index)),
								"http://carparts.example/crapid/rapidimg.php?",
								40012);
						// Each upload runs synchronously on this worker thread, one photo after
						// another.
						upload.uploadFile();
						// Each local path gets a trailing comma, so two photos yield "p1,p2,".
						buffer.append(arrayList.get(index));
						buffer.append(",");
						Log.i("---128 imageFile---", buffer.toString());
					}
					Message message = new Message();
					message.obj = buffer.toString();
					message.what = 1;
					// Hands the result to the main thread so the dialog and the HTTP call happen
					// there.
					mHandler.sendMessage(message);
					Log.i("---143 imageFile---", buffer.toString());
				}
			}).start();

			break;
		}
	}

	/**
	 * Sends the trimmed text held in the info field together with the path string, both packed by
	 * DataPackage.getPostMessageParam. The parameter named buffer shadows the field of the same
	 * name.
	 */
	private void HttpPost(String buffer) {
		mHttpClient.post(this, "http://carparts.example/crapid/rapid.php?",
				DataPackage.getPostMessageParam(info, buffer),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i(" ====================", "94");
						mProgressDag.dismiss();
						parsePostInfoResult(response);
					}

					private void parsePostInfoResult(JSONObject response) {

						// optInt returns 0 when "state" is missing, so such a reply takes the
						// toast branch.
						int error = response.optInt("state");
						// Any state other than 1 counts as a failure, and the server's info text
						// is shown as a toast.
						if (1 != error) {

							try {
								String ret = response.getString("info");
								Toast.makeText(PostMessageActivity.this, ret,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {

							Log.i("-----124----", info);
							try {
								// This local info shadows the field, which is logged just above.
								String info = response.getString("info");
								AlertDialog.Builder alertBuild = new AlertDialog.Builder(
										PostMessageActivity.this);
								alertBuild.setMessage(info);
								alertBuild.setTitle(R.string.app_name);
								alertBuild.setIcon(R.drawable.ic_launcher);
								alertBuild
										.setPositiveButton(
												getString(R.string.ok),
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														
														// After the user confirms, a delete is attempted on
														// the folder where scaled photos were saved, and
														// then the screen closes.
														File f=new File("/sdcard/zhaochefu/bbs/");
														if(f.exists()){
															f.delete();
														}
														finish();
													}
												});
								alertBuild.create().show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Both failure overloads close the progress dialog, which also cancels
						// pending requests, and then show the ERROR_NETWORK message.
						Log.i(" ====================", "193");
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i(" +++++++++++++++++", "200-----------" + responseString);
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	/**
	 * Grid adapter over arrayList. The "" entry becomes the add-photo tile, and every other entry
	 * is loaded from its file path.
	 */
	public class ImageGridviewAdapter extends CommonAdapter<String> {

		private ArrayList<String> mDatas;

		public ImageGridviewAdapter(Context context, ArrayList<String> arrayList, int layoutId) {
			// The layoutId argument is ignored; gridview_img2 is always used.
			super(context, arrayList, R.layout.gridview_img2);
			// Keeps a reference to the same list object that the activity adds to.
			this.mDatas = arrayList;
		}
		@Override
		public void convert(ViewHolder holder, final String item) {
			
			ImageView Image = holder.getView(R.id.ID_IMG_SHOP);

			// The placeholder tile opens PhotoSelectActivity and passes the current list size,
			// including the placeholder.
			if (mDatas.get(holder.getPosition()).equals("")) {
				Image.setImageResource(R.drawable.picture);
				Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PostMessageActivity.this,
								PhotoSelectActivity.class);
						intent.putExtra("size", mDatas.size());
						startActivityForResult(intent,ChoosePhoto);
					}
				});
			} else {
				// A non-empty entry at position 9, the tenth cell, has its image cleared instead
				// of loaded.
				if (holder.getPosition() == 9) {
					Image.setImageResource(0);
				} else {
					ImageLoader loader = ImageLoader
							.getInstance(3, ImageLoader.Type.LIFO);
					loader.loadImage(item, Image);
				}
			}
		}
		
		/**
		 * Decodes the file at the given path, or returns null when no file exists there.
		 */
		public Bitmap getImg(String mImageId) {
			String filepath = mImageId;
			File file = new File(filepath);
			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(filepath);
				return bm;
			}
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only resultCode 1 is handled, and the requestCode is not checked.
		if (resultCode == 1) {
			ArrayList<String> set = (ArrayList<String>) data.getSerializableExtra("choosePhoto");
			Log.i("图片数量", set.size()+"");
			for (int i = 0; i < set.size(); i++) {
				Log.i("图片路径", set.get(i));
				// A selection is scaled and saved when the entry at the same index does not
				// contain it, or when the list holds at most nine entries.
				if (!arrayList.get(i).contains(set.get(i)) || arrayList.size() <= 9) {
					PictureScaling m = new PictureScaling();
					Bitmap bitmap = m.getimage(set.get(i));
					boolean result = PictureScaling.saveBBS(bitmap, set.get(i));
					if(result){
						// The stored path is the saved-photos folder plus the selected path. If
						// saveBBS fails, the selection is skipped.
						path = "/sdcard/zhaochefu/bbs/"+ set.get(i);
					} else {
						continue;
					}
					Log.i("path", path);
					// Inserting at size() - 1 keeps the placeholder last.
					arrayList.add(arrayList.size() - 1, path);
				}
			}
			// Clears the selection shared through ImageAdapter so the next pick starts empty.
			ImageAdapter.mSeletedImg.clear();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the KernelManager message for the error code in a dialog and closes the progress
	 * dialog.
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels all requests made by mHttpClient, allowing running ones to be interrupted. Only
		// mProgressDag registers this listener here.
		mHttpClient.cancelAllRequests(true);
	}

}
