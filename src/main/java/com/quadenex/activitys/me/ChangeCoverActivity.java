/*
 * Replaces the user's cover photo in three chained stages. A camera capture or gallery pick goes
 * to the system crop activity for a 350 by 150 bitmap, and onActivityResult routes each stage by
 * its request code. UploadPhoto saves that bitmap locally and uploads the file on a background
 * thread, handing the raw reply to mHandler on the main thread through the info1 field. When the
 * reply reports state 1, the handler stores the returned file name and calls HttpPost, which
 * registers the cover with the service. On success, HttpPost shows the server message and caches
 * the bitmap. mCoverPhoto, bitmap and info1 carry state between these stages.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.bean.partsBean;
import com.quadenex.headimage.FileImageUpload;
import com.quadenex.headimage.Userhead;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车圈封面修改
 */
public class ChangeCoverActivity extends Activity implements
        View.OnClickListener,DialogInterface.OnDismissListener {
    private ImageView back;        //回退
    private TextView title;        //标题
    private TextView RightTitle;
    /**
     * Info text from the last upload reply, stored whatever its state value.
     */
    private String  uploadInfo;     //后台返回数据
    private Button mCamera;        //拍照
    private Button mSelectPhone;   //选取图库
    private String picPath;
    private String ImgPath;
    private ProgressDialog  mProgressDag;
    private AsyncHttpClient mHttpClient;
    /**
     * Written by the upload thread and read by mHandler on the main thread; the handler parses
     * info1 rather than the Message's obj.
     */
    private String info;
    private String info1;
    String path;
    /**
     * Holds the gallery decode at first and is then replaced by the cropped bitmap, which is the
     * one saved and cached.
     */
    Bitmap bitmap;
    /**
     * Content Uri of the MediaStore row created for a camera shot. The camera writes the photo
     * there, and the row is deleted if the shot is cancelled.
     */
    private Uri photoUri;
    /**
     * Image name from partsBean, set in UploadPhoto and reused by HttpPost to build the server
     * path.
     */
    String mCoverPhoto;
    Handler mHandler;
    /**
     * Static, so the last uploaded name (without .jpg) outlives this instance; the same value is
     * stored as CoverName in preferences.
     */
    public static String ptName;

    SharedPreferences preferenceEditor = KernelManager._GetObject().getContext()
            .getSharedPreferences("com.quadenex.shop_info",
                    Context.MODE_PRIVATE);// 取得程序的SharedPreferences

    /** 结果码 for "拍照" **/
    public static final int TAKE_PIC_REQUEST_CODE = 2;
    /** 结果码 for "相册" **/
    public static final int SELECT_PIC_REQUEST_CODE = 1;
    /**
     * Request codes 1, 2 and 3 must stay distinct, because onActivityResult tells the gallery,
     * camera and crop results apart only by them.
     */
    public static final int PHOTO_REQUEST_CUT = 3;
    public static final String KEY_PHOTO_PATH = "photo_path";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.cover_change);
		init();

	}

	private void init() {


        title = (TextView)findViewById(R.id.ID_TXT_TITLE);
        title.setText(R.string.cover_photo);
        back = (ImageView) findViewById(R.id.IMG_BACK);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        RightTitle = (TextView) findViewById(R.id.RIGHT_TITLE);
        RightTitle.setVisibility(View.GONE);
        RightTitle.setOnClickListener(this);

        mCamera = (Button) findViewById(R.id.btn_camera);
        mCamera.setOnClickListener(this);

        mSelectPhone = (Button) findViewById(R.id.btn_selectphone);
        mSelectPhone.setOnClickListener(this);



        //对话框
        mProgressDag = new ProgressDialog(this);
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);
        // The dialog is cancelable, so backing out of it dismisses it, and onDismiss then cancels
        // the HTTP request in flight.
        mProgressDag.setCancelable(true);


        //请求
        mHttpClient = new AsyncHttpClient();

        /**
         * 接受服务器返回的数据
         */
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The handler is created during onCreate, so it runs on the main thread, and the
                // reply is parsed and HttpPost started there. Only what value 1, which the upload
                // thread sends, is handled.
                if(msg.what == 1){
                    Log.i("可以解析么",info1 );
                    JSONObject jsonstate;
                    try {
                        jsonstate = new JSONObject(info1);
                        int state = jsonstate.getInt("state");
                        // Any state other than 1 only records the info text, and no follow-up
                        // request is made.
                        if (1 != state) {
                            uploadInfo = jsonstate.getString("info");
                        } else {
                            uploadInfo = jsonstate.getString("info");
                            String name = jsonstate.getString("filename");
                            Log.i("图片名称", name);
                            // The file name must contain ".jpg": for "abc.jpg" indexOf gives 3 and
                            // ptName becomes "abc". Without it, indexOf returns -1 and substring
                            // throws an unchecked exception, which the JSONException catch does
                            // not cover.
                            ptName = name.substring(0, name.indexOf(".jpg"));
                            Log.i("178数据", ptName);
                            // commit writes the name synchronously, so it is saved before the
                            // follow-up request is sent.
                            SharedPreferences.Editor editor = preferenceEditor.edit();
                            editor.putString("CoverName", ptName);
                            editor.commit();

                            //发送服务器
                            HttpPost();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
            //选取图库
            case R.id.btn_selectphone:
                // setAction below replaces ACTION_PICK, so the chooser is launched with
                // ACTION_GET_CONTENT for openable images.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "选择图片"), SELECT_PIC_REQUEST_CODE);
                break;

            case R.id.btn_camera:
                // The camera path needs mounted external storage. An empty MediaStore row is
                // inserted to get a Uri, which is passed as EXTRA_OUTPUT, so the camera writes the
                // full photo there instead of returning it in the result.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    photoUri = this.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, TAKE_PIC_REQUEST_CODE);
                } else {
                    Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
                }
                break;

        }

	}

    //封面照片
    private void HttpPost(){
        //显示进度对话框
        mProgressDag.show();
        // The server-side path is the user_id preference (0 when unset) followed by the name
        // chosen in UploadPhoto, so UploadPhoto must run first.
        ImgPath = "/sdcard/zhaochefu/cover/"+preferenceEditor.getInt("user_id", 0)+
              mCoverPhoto;
        mHttpClient.post(this, "http://service.example/crapid/rapid.php?",DataPackage.getCoverImage(ImgPath) ,
                new JsonHttpResponseHandler()
                {@Override
                public void onSuccess(int httpCode, Header[] headers,
                                      JSONObject json) {
                    // 关闭对话框
                    mProgressDag.dismiss();
                    // 解析封面修改返回的数据
                    parseCoverResult(json);
                    // After the message dialog, the bitmap is cached under the user id alone,
                    // without the image name used for the uploaded copy.
                    Log.i("------156Change-----", "------156Change-----");
                    //上传成功才缓存
                    Userhead.saveCoverImg(bitmap, new StringBuilder().append(
                            KernelManager._GetObject().getmInfoManager()
                                    .cxuserId).toString());

                }

                // Shows the text DataParse extracts from the reply in a dialog whose OK button
                // only closes it; the activity stays open.
                private void parseCoverResult(JSONObject json){
                    String state = DataParse.parseObject(json);
                    Log.i("-----169Change----", state);

                    AlertDialog.Builder alertBuild = new AlertDialog.Builder(ChangeCoverActivity.this);
                    alertBuild.setMessage(state);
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


                }

                @Override
                public void onFailure(int status, Header[] headers,
                                      Throwable e, JSONObject json) {
                    // 关闭对话框
                    mProgressDag.dismiss();
                    // Both failure overloads end the same way, with a generic network error alert.
                    // This variant is used when the error body parses as JSON.
                    networkError(IConstants.ERROR_NETWORK);
                    Log.i("------191Change-----", "------191Change-----");
                }

                @Override
                public void onFailure(int status, Header[] headers,
                                      String str, Throwable e) {
                    // 关闭对话框
                    mProgressDag.dismiss();
                    networkError(IConstants.ERROR_NETWORK);
                    Log.i("------199Change-----", str);

                }
            });


    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result is accepted only with data, a non-null Uri, a DATA column path and a
        // .jpg or .png ending. Otherwise it is dropped, with a toast only for a null Uri.
        if (requestCode == SELECT_PIC_REQUEST_CODE) {// 相册
            if (data != null) {
                Uri uri = data.getData();
                Log.i("---215img---", "" + uri);
                if (uri == null) {// 判断文件
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                @SuppressWarnings("deprecation")
                String[] projection = { MediaStore.Images.Media.DATA };
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    ContentResolver cr = this.getContentResolver();
                    int colunm_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is read. The path serves only for the extension check,
                    // while the bitmap is decoded from the Uri's stream before cropping.
                    cursor.moveToFirst();
                    path = cursor.getString(colunm_index);
                    if (path != null && (path.endsWith(".jpg") || path.endsWith(".png"))) {
                        picPath = path;
                        Log.i("---236img---", picPath);
                        try {
                            bitmap = BitmapFactory.decodeStream(cr
                                    .openInputStream(uri));
                            crop(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else if (requestCode == TAKE_PIC_REQUEST_CODE && resultCode != RESULT_OK) {// 取消拍照
            // This branch has to come before the next one, which matches the same request code
            // without checking the result. Because of that order, a cancelled shot deletes its
            // empty MediaStore row instead of being cropped.
            getContentResolver().delete(photoUri, null, null);
        } else if (requestCode == TAKE_PIC_REQUEST_CODE) {// 拍照
            crop(photoUri);
            Log.i("---252img----", "" + photoUri);
        }else if(requestCode == PHOTO_REQUEST_CUT){
            // The crop result is checked only for data, not for the result code; with return-data
            // set, the cropped bitmap arrives as the "data" extra.
            if(data != null){
                bitmap = data.getParcelableExtra("data");
                Log.i("---258----", ""+bitmap);
                UploadPhoto();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a 350 by 150 JPEG output. Through return-data, the bitmap
     * comes back in the result intent rather than as a file.
     */
    private void crop(Uri uri){
        //剪切
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置数据和类型
        intent.setDataAndType(uri, "image/*");
        //设置可裁剪
        intent.putExtra("crop", "true");
        //设置输出宽高
        intent.putExtra("outputX",350);
        intent.putExtra("outputY", 150);

        //设置图片的输出格式
        intent.putExtra("outputFormat", "JPEG");
        //取消人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data",true);
        startActivityForResult(intent,PHOTO_REQUEST_CUT);


    }



    private void UploadPhoto(){
        // Both path strings are the user id followed by the image name; for example, id 42 and
        // name x.jpg give 42x.jpg.
        mCoverPhoto = partsBean.getImgName();
        String mImagePath = new StringBuilder().append(
                KernelManager._GetObject().getmInfoManager().cxuserId).append(mCoverPhoto)
                .toString();
        ImgPath = new StringBuilder().append(
                KernelManager._GetObject().getmInfoManager().cxuserId).append(mCoverPhoto)
                .toString();

        Userhead.saveCoverImg(bitmap, mImagePath);//存放本地
        // saveCoverImg runs once above and again here, and the upload starts only if this second
        // call returns true.
        if (Userhead.saveCoverImg(bitmap, mImagePath)) {

            Log.i("----306---",ImgPath);

            // The uploaded file is read from the sd-card cover directory plus user id and image
            // name. The variable is final so the worker thread can capture it.
            final String path = "/sdcard/zhaochefu/cover/"  + KernelManager._GetObject().getmInfoManager()
                    .cxuserId + mCoverPhoto;							//图片存放路径
            new Thread(new Runnable() {

                @Override
                public void run() {											//后台线程请求
                    String actionUrl = "http://service.example/crapid/rapidimg.php?";
                    FileImageUpload fileImageUpload = new FileImageUpload(
                            ChangeCoverActivity.this, new File(path), actionUrl,
                            40028);				//后台线程传递信息
                    // uploadFile is called on this worker thread, off the main thread. Its reply
                    // is handed back through info1 and a message with what set to 1.
                    info = fileImageUpload.uploadFile();
                    info1 = info;

                    Log.i("上传图片返回数据313", info1);
                    Message message = new Message();
                    message.obj = info1;
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }


    /**
     * 网络错误显示
     */
    public void networkError(int erron) {
        // Shows the error text KernelManager maps from the code, with an OK button that only
        // closes the alert, and also dismisses the progress dialog.
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage(KernelManager.getErrorMsg(this, erron));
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal cancels all client requests. If the dialog closes before a reply, this
        // stops the request HttpPost started; after a reply, that request has already completed.
        mHttpClient.cancelAllRequests(true);
    }


}
