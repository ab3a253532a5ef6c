/*
 * Logs a user in with a phone number and password and reports the outcome to the activity that
 * started it. init wires the title bar and the register, forgot-password and login controls. A
 * login click checks the phone against PHONE and the password for emptiness, then posts
 * DataPackage.getLoginParam and hands the JSON reply to parseLoginResult. On success that method
 * stores a masked phone in KernelManager's InfoManager and the phone, nickname, car name and
 * avatar in shared preferences, then sets a result code chosen by the "id" extra and finishes.
 * Dismissing the progress dialog cancels all outstanding requests.
 */
package com.quadenex.activitys.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.ActiveActivity;
import com.quadenex.activitys.MipcaActivityCapture;
import com.quadenex.activitys.publics.FragmenBusinessl;
import com.quadenex.activitys.wash.FragmentMe;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 *
 *登陆界面
 */
public class Login extends FragmentActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener  {
	private Button login;
	private ImageView back;
	private TextView register,forget,title;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;

	String mPhone = "";// 手机号码
	String pt_name,password,car_name,userimg;
	int userId;
	/**
	 * Caller code from the "id" extra, default 1. parseLoginResult maps it to the result code
	 * returned on success.
	 */
	int uid;
	/**
	 * matches() tests the whole input against one of three forms: an 11-digit mobile number
	 * starting 13, 15, 17 or 18, a 0dd-dddddddd number, or a 0ddd-ddddddd number.
	 */
	private final String PHONE = "^(((13[0-9])|(15([0-9]))|(18[0-9])|(17[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
	SharedPreferences preferenceEditor ;	
	
	public Login(){
		// The activity has no base context while its constructor runs, so the preferences file is
		// opened through the context held by KernelManager.
		preferenceEditor = KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		uid =getIntent().getIntExtra("id", 1);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		title = (TextView)findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.login);
		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		register = (TextView)findViewById(R.id.ID_TXT_FORGMENT_REGIST);
		register.setOnClickListener(this);
		login = (Button) findViewById(R.id.ID_BTN_LOGIN);
		login.setOnClickListener(this);
		forget = (TextView)findViewById(R.id.ID_TEXT_FORGET);
		forget.setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(this.getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		mHttpClient = new AsyncHttpClient();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.ID_TEXT_FORGET:
			// Forgot-password and register open the same Register screen, told apart by the
			// "login" extra: 1 for forgot-password, 0 for register.
			Intent in =new Intent(this,Register.class);  
			in.putExtra("login", 1);
			startActivity(in);
			break;
		case R.id.ID_TXT_FORGMENT_REGIST:
			Intent intent =new Intent(this,Register.class);  
			intent.putExtra("login", 0);
			startActivity(intent);
			break;
		case R.id.ID_BTN_LOGIN:

			// 限定输入的字符为数字
			EditText et = (EditText) findViewById(R.id.ID_EDIT_ACCOUNT); 
			// The second call replaces the first, so the field ends up with the phone input type.
			et.setInputType(InputType.TYPE_CLASS_NUMBER); 
			et.setInputType(InputType.TYPE_CLASS_PHONE); 

			mPhone = et.getText().toString().trim();
			
			EditText editText_t = (EditText) findViewById(R.id.ID_EDIT_PASSWORD);
			password = editText_t.getText().toString();
			// Checks run in order: empty phone, phone format, empty password. The first that fails
			// shows its alert and leaves the switch without posting.
			if(mPhone.length() == 0){
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(R.string.account_null);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuild.create().show();
				break;
			}	
			
			Pattern regex = Pattern.compile(PHONE);
			Matcher matcher = regex.matcher(mPhone); 
			boolean flagPhone = matcher.matches(); 
			if (!flagPhone) { 
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(R.string.phone_num_error);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuild.create().show();
				break;
			} 
			if(password.length() == 0){
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(R.string.password_null);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuild.create().show();
				break;
			}
			// Dismissing this dialog, by the user or by any response callback, triggers onDismiss
			// and cancels the client's requests.
			mProgressDag.show();

			mHttpClient.post(this,"https://carwash.example/crapid/rapid.php?",DataPackage.getLoginParam(mPhone,password),new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					
					mProgressDag.dismiss();
					parseLoginResult(response);
					Log.i("------169login-----", "------169login-----");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {					
					mProgressDag.dismiss();
					networkError(IConstants.ERROR_NETWORK);
					Log.i("------178loginfailure-----", "------178login-----");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {					
					mProgressDag.dismiss();
					networkError(IConstants.ERROR_NETWORK);
					Log.i("------196-----", "100");
				}
			});
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Only mProgressDag has this listener. Dismissing it cancels every request of mHttpClient,
		// with interruption of running ones allowed.
		if (dialog == mProgressDag) {
			mHttpClient.cancelAllRequests(true);
		}
	}

	/**
	 * 处理登陆结果
	 * 
	 * @param response
	 */
	private void parseLoginResult(JSONObject response) {
		try {
			// An empty string from DataParse.parseRegister means success. Any other string becomes
			// the body of the failure alert.
			String ret = DataParse.parseRegister(response);
			Log.i("---208login----", ret);
			if (ret.equals("")) {
				pt_name = response.optString("pt_name");//用户昵称
				car_name = response.optString("carname");
				userimg = response.optString("userimg");
				Log.i("---224login----", userimg);
				// With an empty mPhone nothing is stored and no result is set, so the screen stays
				// open.
				if(!mPhone.equals("")){
					// A fresh InfoManager keeps the current cxuserId and carries the masked phone,
					// and it replaces the one held by KernelManager.
					RequestResult.InfoManager infoManager = new RequestResult.InfoManager(KernelManager._GetObject().getmInfoManager().cxuserId);
					// Keeps the first three characters and everything from index 7: 13812345678
					// becomes 138***5678. Every form PHONE accepts has at least 7 characters, so
					// both substrings are in range.
					String phone = mPhone.substring(0, 3)+"***"+mPhone.substring(7, mPhone.length());
					infoManager.cxuserphone = phone;
					KernelManager._GetObject().setmInfoManager(infoManager);
					SharedPreferences.Editor editor = preferenceEditor.edit();
					editor.putString("phone", mPhone);
					editor.putString("account", pt_name);
					editor.putString("carName", car_name);
					editor.putString("userimg", userimg);
					// commit() writes synchronously, so the stored values are in place before the
					// result reaches the caller.
					editor.commit();	
					Log.i("---225login----", KernelManager._GetObject().getmInfoManager().cxuserphone);
					
					// Result code by caller: uid 1 gives 0, 2 gives 2 with a true "bbs" extra, 3
					// gives 3, and both 4 and 5 give 5. Any other uid sets no result and leaves
					// this screen open.
					if(uid==1){
						Intent intent=new Intent(getApplicationContext(), FragmentMe.class);
						setResult(0, intent);  
				        finish();
					}else if(uid==2){
						Intent intent=new Intent();  
						intent.putExtra("bbs", true);
			            setResult(2, intent);  
			            finish();
					}else if(uid==3){
						Intent intent=new Intent(getApplicationContext(), MipcaActivityCapture.class);
						setResult(3, intent);  
				        finish();
					}else if(uid==4){
						Intent intent=new Intent(getApplicationContext(), FragmenBusinessl.class);
						setResult(5, intent);  
				        finish();
					}else if(uid==5){
						Intent intent=new Intent(getApplicationContext(), ActiveActivity.class);
						setResult(5, intent);  
				        finish();
					}
				}
			
			} else {
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(ret);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuild.create().show();
			}

		} catch (KernelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络错误
	 * 
	 * @param error
	 */
	private void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		// The text comes from KernelManager.getErrorMsg for the code. Dismissing the progress
		// dialog afterwards also cancels requests through onDismiss.
		alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuild.create().show();
		mProgressDag.dismiss();// 取消改动画
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from a started screen re-runs init, which rebinds the controls and
		// replaces the progress dialog and the HTTP client.
		switch(resultCode)
		{
			case RESULT_OK:
			init();
			break;
		}
	}


}
