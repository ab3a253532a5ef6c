/*
 * Runs either account registration or password change, chosen by the integer extra "login" (0
 * means register). Asking for a code starts a 60-second countdown thread and a request whose reply
 * is kept in auth. Submitting compares the typed code with auth before HttpPost1 sends the phone,
 * password, mode and applyid text. Both requests share one AsyncHttpClient, and dismissing the
 * progress dialog cancels every request on it. Server replies appear in alert dialogs; a reply
 * with state 1 stores the phone in KernelManager's InfoManager and leads on to Login.
 */
package com.quadenex.activitys.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Register extends Activity implements View.OnClickListener,DialogInterface.OnDismissListener{
	
	/**
	 * Checked with Matcher.matches(), which needs the whole input to match, so it does not matter
	 * that ^ and $ sit only on the outer alternatives. An 11-digit string starting with 13, 15, 17
	 * or 18 passes through the first alternative; a landline of 0, two digits, a hyphen and eight
	 * digits passes through the second.
	 */
	private final String PHONE = "^(((13[0-9])|(15([0-9]))|(18[0-9])|(17[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";//包含座机及手机号码
	private EditText mPhoneNum;//手机号输入框
	private EditText verifyCode;//验证码输入框
	private EditText pwd;//密码输入框
	/**
	 * Bound in init to ID_EDIT_SPWD in both modes; its text is the last argument of the
	 * registration request.
	 */
	private EditText applyid;
	private TextView mGetCode;//获取验证码
	private TextView mClause;//服务条款
	private Button commit;//提交按钮
	/**
	 * Set alongside the countdown, but read only once in init, where it has just been set true.
	 */
	private boolean isoncl;
	private CheckBox check; //复选框
	/**
	 * Null until parseAuthResult gets a reply with a nonzero state; until then equals against it
	 * fails, so every submit shows the wrong-code toast.
	 */
	String auth;//返回的验证码
	String authCode;
	private ProgressDialog mProgressDag;
	/**
	 * Static, so one value is shared by every Register instance and by the CountDown thread;
	 * CountDown and onDestroy both put it back to 60.
	 */
	private static int countdown = 60;//倒计时秒数
	private Handler mHandlerAll = new Handler();
	/**
	 * Read from the "login" extra; 0 selects registration and any other value selects password
	 * change, both for the layout and for the request parameters.
	 */
	int typeid;//登录类型
	private AsyncHttpClient mHttpClient;//服务器网络连接
	private  TextView title;
	private LinearLayout linearLayout;

	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_regist);
		typeid = getIntent().getIntExtra("login", 0);
		init();
	}

	private void init() {
		title=(TextView)findViewById(R.id.ID_TXT_TITLE);
		linearLayout = (LinearLayout)findViewById(R.id.linearlayout_check);
		commit=(Button)findViewById(R.id.ID_TXT_COMMIT);
		// In registration mode the apply field is hidden and the terms row is shown. check is
		// assigned only here, so it stays null in password mode, and onClick reads it only when
		// typeid is 0.
		if (typeid == 0) { //如果是0代表是注册
			EditText editText = (EditText) findViewById(R.id.ID_EDIT_APPLY);
			editText.setVisibility(View.GONE);
			applyid = (EditText)findViewById(R.id.ID_EDIT_SPWD);
			Log.i("******84****",applyid+"");
			title.setText(R.string.regist);
			linearLayout.setVisibility(View.VISIBLE);
			commit.setText(R.string.regist);
			check = (CheckBox)findViewById(R.id.clause);
			check.setOnClickListener(this);			
		} else { //否则是找回密码
			EditText editText = (EditText) findViewById(R.id.ID_EDIT_SPWD);
			editText.setVisibility(View.GONE);
			EditText editText1 = (EditText) findViewById(R.id.ID_EDIT_APPLY);
			editText1.setVisibility(View.VISIBLE);
			title.setText(R.string.change_pwd);
			linearLayout.setVisibility(View.GONE);
			commit.setText(R.string.change_pwd);
		}
		back = (ImageView)findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		mPhoneNum=(EditText)findViewById(R.id.ID_EDIT_USER);
		mPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		verifyCode=(EditText)findViewById(R.id.ID_EDIT_VERIFY);
		mGetCode=(TextView)findViewById(R.id.ID_TXT_ATTAIN);
		pwd = (EditText)findViewById(R.id.ID_EDIT_PASS);
		// This reassigns applyid to ID_EDIT_SPWD in both modes, including password mode, where
		// that field was hidden above.
		applyid = (EditText)findViewById(R.id.ID_EDIT_SPWD);
		Log.i("******110****",applyid+"");
		commit.setOnClickListener(this);
		// isoncl is set true just before the test, so the code button always gets its listener;
		// repeat taps during the countdown are blocked with setClickable instead.
		isoncl =true;
		if(isoncl){
			mGetCode.setOnClickListener(this);
		}
		mClause=(TextView)findViewById(R.id.TXT_CLAUSE);
		mClause.setOnClickListener(this);
		
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		// onDismiss cancels all requests of mHttpClient whenever this dialog is dismissed, whether
		// by the user or by a callback.
		mProgressDag.setOnDismissListener(this);
		 mHttpClient = new AsyncHttpClient();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.IMG_BACK://back
				finish();
				break;
			case R.id.ID_TXT_COMMIT://提交
					// Checks run in order: empty fields, then the code match, then the terms box
					// (registration only). Each failure shows a toast and sends nothing.
					if(mPhoneNum.getText().toString().equals("") || pwd.getText().toString().equals("")|| verifyCode.getText().toString().equals("")){//手机，密码，验证码不能为空
						Toast.makeText(this, "请确保信息完整！", Toast.LENGTH_SHORT).show();
					}else{
						// Only the typed code is trimmed; auth is compared as stored.
						if (!verifyCode.getText().toString().trim().equals(auth)){
							Toast.makeText(this, "验证码不正确！请重新获取", Toast.LENGTH_SHORT).show();
						}else{
							if (typeid ==0){
								if (check.isChecked()){
									mProgressDag.setMessage("正在注册");
									HttpPost1(typeid);
								}else {
									check.setChecked(false);
									Toast.makeText(this,"请阅读服务条款！", Toast.LENGTH_SHORT).show();
								}
							}else {
								mProgressDag.setMessage("正在提交");
								HttpPost1(typeid);
							}
						}
					}
					break;
			case R.id.ID_TXT_ATTAIN://获取验证码
					Pattern checktel = Pattern.compile(PHONE);//电话匹配验证
					Matcher matcher = checktel.matcher(mPhoneNum.getText().toString());
					// The match result is computed before the empty test but used only after it,
					// so an empty field gets the enter-number message rather than the wrong-number
					// one.
					boolean flagPhone = matcher.matches();
					if(mPhoneNum.getText().toString().equals("")){
						Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
					}else if(!flagPhone){
						Toast.makeText(this, "输入手机号码有误", Toast.LENGTH_LONG).show();
					}else{
						// The button is made unclickable at once, so a second tap cannot start a
						// second countdown thread before the first posted update runs.
						isoncl = false;
						mGetCode.setClickable(false);
						new Thread(new CountDown()).start();
							HttpPost();
					}
					break;
			case R.id.clause://复选框
					// The click has already toggled the box, so this only swaps the background to
					// match its new state.
					if (!check.isChecked()) {
						check.setChecked(false);
						check.setBackground(getResources().getDrawable(R.drawable.umeng_update_btn_check_off_focused_holo_light));
					}else {
						check.setChecked(true);
						check.setBackground(getResources().getDrawable(R.drawable.umeng_update_btn_check_on_focused_holo_light));
					}
					break;
			case R.id.TXT_CLAUSE://服务条款
					Intent intent = new Intent(this, ClauseActivity.class);
					startActivity(intent);

					break;
		}
	}
	/**
	 * The progress dialog is shown before posting, so backing out of it cancels the request
	 * through onDismiss.
	 */
	private void HttpPost1( int typeid){
		
		mProgressDag.show();
		mHttpClient.post(this,"https://app-server.example/crapid/rapid.php?",DataPackage.getRegistParam(mPhoneNum.getText().toString(), pwd.getText().toString().trim(),typeid,applyid.getText().toString()), new JsonHttpResponseHandler(){ 
            @Override 	
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {// 返回值是一个JSONObject类型的数据
            	// Dismissing here also fires onDismiss, which calls cancelAllRequests on the
            	// shared client; that reaches any other request still pending on it, such as a
            	// code request.
            	mProgressDag.dismiss();// 取消提示条
            	Log.i("-----183regist-----", "-----183regist-----");
            	try {
					parseRegistResult(response); //解析返回的response
				} catch (KernelException e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
            	mProgressDag.dismiss();//取消提示条
            	Log.i("-----170regist-----", "-----190regist-----");
                networkError(IConstants.ERROR_NETWORK);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
            	mProgressDag.dismiss();// 取消提示条
            	Log.i("-----177regist----", responseString);
            	networkError(IConstants.ERROR_NETWORK);
            }

        });
	}
	
	/**
	 * Unlike HttpPost1, this does not show the progress dialog; the reply either sets auth or
	 * shows the server message.
	 */
	private void HttpPost(){
		mHttpClient.post(this,"http://app-server.example/crapid/rapid.php?",DataPackage.getCParam(mPhoneNum.getText().toString(), typeid), new JsonHttpResponseHandler(){ 
            @Override 	
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {// 返回值是一个JSONObject类型的数据
            	mProgressDag.dismiss();// 取消提示条
            	Log.i("-----223regist-----", "-----223regist-----");
            	parseAuthResult(response); //解析返回的response
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
            	mProgressDag.dismiss();//取消提示条
            	Log.i("-----205regist-----", "-----190regist-----");
                networkError(IConstants.ERROR_NETWORK);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
            	mProgressDag.dismiss();// 取消提示条
            	Log.i("-----213regist----", responseString);
            	networkError(IConstants.ERROR_NETWORK);
            }

        });
	}
	
	private void parseRegistResult(JSONObject json) throws KernelException {
		int state;
		try {
			// A reply without an integer "state" throws JSONException, which is printed, and no
			// dialog is shown.
			state = json.getInt("state");
			String info = DataParse.parseRegister(json);
			Log.i("----207regist-----", info);
			// State 1 is success: the reply's "info" text is shown, and a new InfoManager keeps
			// the current cxuserId but takes the typed phone before replacing the one in
			// KernelManager.
			if (state ==1) {
				String ret = json.getString("info");
				Log.i("----250regist-----", ret);
				RequestResult.InfoManager infoManager = new RequestResult.InfoManager(KernelManager._GetObject().getmInfoManager().cxuserId);
				infoManager.cxuserphone = mPhoneNum.getText().toString();
				KernelManager._GetObject().setmInfoManager(infoManager);
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(ret);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								// Login is started on top of this activity; this one is not
								// finished here.
								intent.setClass(Register.this, Login.class);
								startActivity(intent);
							}
						});
				alertBuild.create().show();
			}else{
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(info);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alertBuild.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseAuthResult(JSONObject response) {
		int state;
		try {
			state = response.getInt("state");
			// State 0 shows the server's "info" text and leaves auth at its earlier value; any
			// other state stores the result of DataParse.parseObject in auth.
			if (state == 0){
				String info = response.getString("info");
				AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
				alertBuild.setMessage(info);
				alertBuild.setTitle(R.string.app_name);
				alertBuild.setIcon(R.drawable.ic_launcher);
				alertBuild.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alertBuild.setNegativeButton(R.string.cancel, null);
				alertBuild.create().show();
			}else{
				auth = DataParse.parseObject(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog has this listener, so alert dialogs closing never cancel
		// requests.
		if(dialog == mProgressDag){
			mHttpClient.cancelAllRequests(true);
		}
		
	}
	
	/**
	 * Shows the message KernelManager.getErrorMsg gives for the code, then dismisses the progress
	 * dialog, which cancels all pending requests through onDismiss.
	 */
	public void networkError(int error){
    	AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage(KernelManager.getErrorMsg(this, error));  
        alertBuild.setTitle(R.string.app_name);   
        alertBuild.setIcon(R.drawable.ic_launcher);
        alertBuild.setPositiveButton(this.getString(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuild.create().show();
		mProgressDag.dismiss();
    }
	/**
	 * Runs on its own thread and touches views only through mHandlerAll posts, which run on the
	 * main thread where the handler was created.
	 */
	private class CountDown implements Runnable {  
		  
        public void run() {  
            // Each pass decrements, then posts, then sleeps one second, so starting from 60 the
            // labels run from 59 down to 0 over about 60 seconds. The posted code reads countdown
            // when it runs, not when it was posted.
            while (countdown > 0) {  
                countdown--;  
                mHandlerAll.post(new Runnable() {  //使用了Handler的post方法,把要执行的代码加载到线程队列中,由它调动执行
                    public void run() {  
                    	mGetCode.setText("获取验证码" + countdown + "秒");  
                    	isoncl = false;
                		mGetCode.setBackground(getResources().getDrawable(R.drawable.dark_frame));
                		mGetCode.setClickable(false);
                    }  
                });  
                try {  
                    Thread.sleep(1000);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
            }  
            // After the loop the button is restored and countdown is reset to 60, so the next tap
            // starts a full countdown.
            mHandlerAll.post(new Runnable() {  
                public void run() {  
                    mGetCode.setText("获取验证码");  
                    isoncl = true;
                    mGetCode.setBackground(getResources().getDrawable(R.drawable.auth_round));
                    mGetCode.setClickable(true);
                }  
            });  
            // 重置倒计时秒数
            countdown = 60;  
        }  
    }  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared static counter so the next Register instance starts at 60.
		countdown = 60;
	}
}
