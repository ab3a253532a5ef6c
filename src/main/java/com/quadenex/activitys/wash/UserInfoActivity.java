/*
 * Shows the signed-in user's settings screen and lets the user rename the account, change the head
 * image, change the password or log out. A new name is stored in the "com.quadenex.shop_info"
 * preferences and then posted to the server. A head image goes through a chain of activity
 * results: camera or gallery, then crop, then DawnLoad, which saves it locally and uploads it on a
 * worker thread. The upload reply reaches mHandler, which records the stored file name and then
 * calls HttpPost1 to post the image path. Every request shares one AsyncHttpClient and one
 * progress dialog, and dismissing that dialog cancels all pending requests.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.Register;
import com.quadenex.bean.PhoneContact;
import com.quadenex.data.RequestResult;
import com.quadenex.headimage.BitmapUtil;
import com.quadenex.headimage.FileImageUpload;
import com.quadenex.headimage.Userhead;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IRefreshCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener only so that closing mProgressDag, by code or by the back key, can
 * cancel in-flight HTTP calls.
 */
public class UserInfoActivity extends Activity implements OnClickListener,
		OnDismissListener {
	private TextView title;
	private ImageView back;
	private TextView mNameSet, mPhone;
	private ImageView mHeadSet;
	private IRefreshCallback mUserInfoCallback;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;
	private EditText mName;
	private Button exitLogin;
	private LinearLayout headSet;
	private PopupWindow mPopupWindow;
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Request codes that let onActivityResult tell a gallery pick, a camera shot and a crop result
	 * apart.
	 */
	public static final int SELECT_PIC_REQUEST_CODE = 1;
	public static final int TAKE_PIC_REQUEST_CODE = 2;
	public static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * MediaStore row created just before the camera starts; the camera writes its full-size image
	 * there, and the row is then cropped or deleted.
	 */
	private Uri photoUri;

	/**
	 * Built during field initialisation, so KernelManager must already hold a context when this
	 * activity is constructed; keys read here are account, userimg, ptName and user_id.
	 */
	SharedPreferences preferenceEditor = KernelManager._GetObject()
			.getContext()
			.getSharedPreferences("com.quadenex.shop_info",
					MODE_PRIVATE);
	private String picPath;
	private String user_photo;
	private String info;
	/**
	 * Name of the uploaded image without its ".jpg" suffix, taken from the upload reply and also
	 * stored under the ptName key.
	 */
	public static String ptName;
	private Intent lastIntent;
	/**
	 * Holds the decoded gallery image first and is then replaced by the cropped result that
	 * DawnLoad saves.
	 */
	Bitmap bitmap;
	String path;
	String name;
	String mPhotoPath;
	private String path1;
	private String uploadInfo;
	private LinearLayout mChangPwd;
	/**
	 * Created inside init on the main thread, so messages posted from the upload thread are
	 * handled on the UI thread.
	 */
	Handler mHandler;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.setting);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		user_photo = preferenceEditor.getString("userimg", "");
		exitLogin = (Button) findViewById(R.id.EXIT_LOGIN);
		exitLogin.setOnClickListener(this);
		headSet = (LinearLayout) findViewById(R.id.Layout_headSet);
		headSet.setOnClickListener(this);
		mHeadSet = (ImageView) findViewById(R.id.head_img_set);
		// Head image sources are tried in order: a locally saved head named by ptName, then hiding
		// the view when the stored URL is "" or "null", then a download.
		if (Userhead.gethead(preferenceEditor.getString("ptName", "")) != null) {
			mHeadSet.setImageBitmap(Userhead.gethead(preferenceEditor
					.getString("ptName", "")));
		} else if (user_photo.equals("null") || user_photo.equals("")
				|| user_photo.isEmpty()) {
			mHeadSet.setVisibility(View.GONE);
		} else {

			if (user_photo.equals("null") || user_photo.equals("")
					|| user_photo.isEmpty()) {
			} else {
				Log.i("---137---", user_photo);
				if (user_photo.endsWith(".jpg")
						|| user_photo.endsWith(".png")
						&& user_photo.startsWith("http://")) {
					new DownSmallPic(mHeadSet).execute(user_photo);
				} else {
					mHeadSet.setVisibility(View.GONE);
					Toast.makeText(UserInfoActivity.this, "服务器没有图片信息！",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
		// Builds the picker popup once; it is only shown later, when Layout_headSet is clicked.
		changePhoto();
		lastIntent = getIntent();
		mPhone = (TextView) findViewById(R.id.TXT_PHONE);
		mPhone.setText(KernelManager._GetObject().getmInfoManager().cxuserphone);
		mNameSet = (TextView) findViewById(R.id.TXT_NAME);
		mNameSet.setOnClickListener(this);
		mChangPwd = (LinearLayout) findViewById(R.id.linear_changepwd);
		mChangPwd.setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mHttpClient = new AsyncHttpClient();
		Log.i("--133info---", preferenceEditor.getString("account", ""));
		// With "" as the default, a missing account key shows empty text rather than taking the
		// GONE branch.
		if (preferenceEditor.getString("account", "") != null) {
			mNameSet.setText(preferenceEditor.getString("account", ""));
		} else {
			mNameSet.setVisibility(View.GONE);
		}

		// Handles the server reply of the head image upload
		mHandler = new Handler() {
			@SuppressWarnings("static-access")
			@Override
			public void handleMessage(Message msg) {
				// Reads the shared field info rather than msg.obj; the upload thread sets both to
				// the same string before sending.
				if (msg.what == 1) {
					Log.i("可以解析么", info);
					try {
						JSONObject jsonstate = new JSONObject(info);
						int error = jsonstate.getInt("state");
						// A state of 1 means success; on any other value only the server's info
						// text is kept and nothing else is stored.
						if (1 != error) {
							uploadInfo = jsonstate.getString("info");
						} else {


							uploadInfo = jsonstate.getString("info");

							String name = jsonstate.getString("filename");
							Log.i("图片名称", name);
							// Strips the extension, e.g. "abc.jpg" gives "abc"; a name without
							// ".jpg" makes indexOf return -1 and substring throw, which the
							// JSONException catch does not handle.
							ptName = name.substring(0, name.indexOf(".jpg"));

							Log.i("178数据", ptName);

							SharedPreferences.Editor editor = preferenceEditor
									.edit();

							editor.putString("ptName", ptName);

							// Stored as a full URL so that a later init can download the image
							// when no local copy is found by ptName.
							editor.putString("userimg",
									"http://app.example/uploadfile/" + name);

							
							editor.commit();
							// The image path is posted to the server only after the upload reply
							// reports success.
							HttpPost1();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
	}



	/**
	 * Full-screen popup with camera, gallery and cancel buttons; each button dismisses it after
	 * acting.
	 */
	private void changePhoto() {
		View v = getLayoutInflater().inflate(R.layout.personset_head, null);
		mPopupWindow = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOutsideTouchable(true);
		Button mCamera = (Button)v.findViewById(R.id.btn_camera);
		Button mSelectPhone = (Button)v.findViewById(R.id.btn_selectphone);
		Button mCancel = (Button)v.findViewById(R.id.btn_cancel);
		mCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera is started only when external storage is mounted, because the empty
				// image row is inserted into external media.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();
					photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, TAKE_PIC_REQUEST_CODE);  
				} else {
					Toast.makeText(UserInfoActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
				}
				mPopupWindow.dismiss();
			}
		});
		mSelectPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setType("image/*");  
	            intent.addCategory(Intent.CATEGORY_OPENABLE);  
	            intent.setAction(Intent.ACTION_GET_CONTENT);  
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
	                startActivityForResult(intent, SELECT_PIC_REQUEST_CODE); 
	            } else {
	            startActivityForResult(Intent.createChooser(intent,  
	                    "选择图片"), SELECT_PIC_REQUEST_CODE);  
	            }
	            mPopupWindow.dismiss();
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PIC_REQUEST_CODE) {
			// A cancelled pick normally returns null data, which is ignored here.
			if (data != null) {  
			
				Uri uri = data.getData();
				Log.i("---207img---",uri+"");
				if (uri == null) {  
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();  
					return;  
				}  
				String[] projection = { MediaStore.Images.Media.DATA };
				// Maps the content URI to a file path through the DATA column; a provider without
				// that column gives index -1, so path becomes null.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				if (cursor != null) {  
					ContentResolver cr = this.getContentResolver();
					int colunm_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);	
					cursor.moveToFirst();
					 path = colunm_index < 0 ? null : cursor.getString(colunm_index);
					 // Only paths ending in .jpg or .png go on to cropping. Other picks, and picks
					 // whose provider gives no path, are dropped without a message.
					 if (path != null && (path.endsWith(".jpg") || path.endsWith(".png"))) {
					 picPath = path;
					Log.i("---229---",picPath);
					try {
						// The stream is decoded only to fill bitmap; the image actually saved is
						// the cropped one.
						bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
						crop(uri);
					} catch (FileNotFoundException e) {  
						e.printStackTrace();  
					} 
				}
			} 
		}
			} else if (requestCode == TAKE_PIC_REQUEST_CODE) {
			// photoUri set by the camera button is passed to crop. A cancelled camera wrote
			// nothing, so its empty row is removed instead.
			if (resultCode == RESULT_OK) {
				crop(photoUri);
			} else {
				getContentResolver().delete(photoUri, null, null);
			}
			Log.i("---244----",""+photoUri);
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// Because crop() asks for return-data, the cropped image arrives inline as the
				// "data" extra rather than as a file.
				bitmap = data.getParcelableExtra("data");
				Log.i("---265----",""+bitmap);
			     DawnLoad();
			}

		}   
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 region scaled to 250 by 250 pixels in JPEG, returned
	 * in the result intent; for example, a 3000 by 2000 photo becomes a square picked by the user,
	 * then shrunk to 250 by 250.
	 */
	private void crop(Uri uri) {  
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 250);  
		intent.putExtra("outputY", 250);  
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);  
	}  
	@Override
	public void onClick(View v) {
		// Dispatches clicks for the back arrow, the name text, the password row, the head row and
		// the logout button.
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.TXT_NAME:
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					UserInfoActivity.this);
			// The dialog is created before its view is inflated so that the button listeners below
			// can capture it and close it.
			final AlertDialog tempDialog = alertDialog.create();
			View alertDialogView = View.inflate(this, R.layout.dialog_name,
					null);
			mName = (EditText) alertDialogView.findViewById(R.id.EDIT_NAME);
			alertDialogView.findViewById(R.id.dialog_verify_cancle)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tempDialog.cancel();
						}
					});
			alertDialogView.findViewById(R.id.dialog_verify_go)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mName.setFocusable(true);
							mName.setFocusableInTouchMode(true);
							mName.requestFocus();
							mName.requestFocusFromTouch();
							// The name is trimmed; an empty name only shows a toast, and the
							// dialog closes in both cases.
							name = mName.getText().toString().trim();
							if (name.isEmpty()) {
								Toast.makeText(UserInfoActivity.this, "昵称不能为空！",
										Toast.LENGTH_SHORT).show();
							} else {
								SharedPreferences.Editor editor = preferenceEditor
										.edit();
								// The name is saved locally before the server replies, so a failed
								// post still leaves the new name stored and shown.
								editor.putString("account", name);
								editor.commit();
								mNameSet.setText(name);
								HttpPost();
							}
							tempDialog.cancel();
						}

						// Shows the shared progress dialog; on success the server's message is
						// shown and confirming it closes the activity.
						private void HttpPost() {
							mProgressDag.show();
							mHttpClient.post(UserInfoActivity.this, "http://app.example/crapid/rapid.php?",
									DataPackage.getInfoParam(name),
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											mProgressDag.dismiss();
											parseInfoResult(response);
											Log.i("------169info-----",
													"------169info-----");

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject errorResponse) {
											mProgressDag.dismiss();
											networkError(IConstants.ERROR_NETWORK);
											Log.i("------178infofailure-----",
													"------178info-----");

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												String responseString,
												Throwable throwable) {
											mProgressDag.dismiss();
											networkError(IConstants.ERROR_NETWORK);
											Log.i("------196-----",
													responseString);

										}
									});
						}
					});
			tempDialog.setView(alertDialogView, 0, 0, 0, 0);

			tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Asks for the soft keyboard once the dialog is visible, since mName has no
					// window to attach input to before that.
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.showSoftInput(mName, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			tempDialog.show();
			break;
		case R.id.linear_changepwd:
			Intent intent = new Intent(this,
					Register.class);
			// Opens Register with the "login" extra set to 1 for the password change.
			intent.putExtra("login", 1);
			startActivity(intent);
			break;
		case R.id.Layout_headSet:
			// Guards against showing the popup again while it is already on screen.
			if(mPopupWindow!=null&&!mPopupWindow.isShowing()){
				mPopupWindow.showAtLocation(headSet, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.EXIT_LOGIN:
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage(R.string.login_out_hint);
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears the local user, returns result code 0 with an intent aimed at
							// FragmentMe, then closes this screen.
							RequestResult.InfoManager.removeLoaclUser();
							Intent intent = new Intent(
									getApplicationContext(),
									FragmentMe.class);
							setResult

							(0, intent);
							finish();

						}
					});
			alertBuild.setNegativeButton(R.string.cancel, null);
			alertBuild.create().show();
			break;
		}
	}

	// Saves the cropped head image and uploads it in the background
	private void DawnLoad() {
		// The local file name joins cxuserId with a timestamped name, while the upload path is
		// rebuilt from the user_id preference and the same mPhotoPath. The upload runs on its own
		// thread because uploadFile() blocks, and its reply goes to mHandler with what set to 1.
		Log.i("bmp", "bmp=" + mHeadSet);
		mPhotoPath=PhoneContact.getImgName();
		String imgname = KernelManager._GetObject().getmInfoManager().cxuserId + mPhotoPath;
		Userhead.savehead(bitmap, imgname);
		if (Userhead.savehead(bitmap, imgname)) {

			 path1 = "/sdcard/zhaochefu/head/" + preferenceEditor.getInt(
					  "user_id", 0)+mPhotoPath;
			Log.i("-----450Userinfo----", path1);
			new Thread(new Runnable() {
						@Override
						public void run() {
							FileImageUpload upload = new FileImageUpload(
									UserInfoActivity.this, new File(path1),
									"http://app.example/crapid/rapidimg.php?", 

									40012);
							info = upload.uploadFile();
							Log.i("上传图片返回数据", info);
							// what = 1 is the only value mHandler acts on.
							Message message = new Message();
							message.obj = info;
							message.what = 1;
							mHandler.sendMessage(message);
						}
					}).start();
		}
	}
			/**
			 * Builds "IMG_" + timestamp + a random 0 to 99 + ".jpg"; the "sss" pattern pads
			 * seconds to three digits, so 7 seconds with Math.random() 0.427 ends in "_HHmm007" +
			 * "42" + ".jpg".
			 */
			private static String getImgName() {
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("yyyyMMdd_HHmmsss");
				StringBuilder result = new StringBuilder();
				int tmp = (int) (Math.random() * 100);
				result.append("IMG_");
				result.append(new StringBuilder(String.valueOf(sdf.format(new Date()))).append(tmp).toString());
				result.append(".jpg");

				return result.toString();

			}


	/**
	 * Posts the same path format DawnLoad uploaded, through DataPackage.getImage. On success it
	 * shows the server message and reloads the head from the local file named by ptName.
	 */
	private void HttpPost1() {
String path2 = "/sdcard/zhaochefu/head/" + preferenceEditor.getInt(
				  "user_id", 0)+mPhotoPath;
		mHttpClient.post(this, "http://app.example/crapid/rapid.php?",
				DataPackage.getImage(path2),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						mProgressDag.dismiss();
						parseCoverResult(response);
						Log.i("------450info-----", "------450info-----");
						mHeadSet.setImageBitmap(Userhead
								.gethead(preferenceEditor
										.getString("ptName", "")));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------191Change-----", "------191Change-----");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------199Change-----", responseString);
					}
				});
	}

	/**
	 * Turns the reply into text with DataParse and shows it; confirming the dialog closes the
	 * activity.
	 */
	private void parseCoverResult(JSONObject response) {
		String info = DataParse.parseObject(response);
		Log.i("-----169Change----", info);
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(info);
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alertBuild.create().show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	private void parseInfoResult(JSONObject response) {
		String info = DataParse.parseObject(response);
		Log.i("-----124----", info);
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(info);
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alertBuild.create().show();
	}

	@SuppressWarnings("static-access")
	private void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
	}

	/**
	 * Downloads one image URL off the UI thread and shows it in the given view.
	 */
	public class DownSmallPic extends
			AsyncTask<String, Integer, Bitmap> {
		private ImageView iv;

		public DownSmallPic(ImageView iv) {
			this.iv = iv;
			System.out.println(iv + "第二次得到");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Any exception is only printed, so a failed download yields null.
				bitmap = BitmapUtil.returnBitMap(params[0]);
				System.out.println(bitmap + "又一次得到658");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			System.out.println(result + "------得到结果664");
			if (result == null) {
				// A null result hides mHeadSet, the field, rather than the iv passed in, even
				// though the two are the same view in init.
				mHeadSet.setVisibility(View.GONE);
			} else {
				iv.setImageBitmap(result);
			}

		}
	}
}
