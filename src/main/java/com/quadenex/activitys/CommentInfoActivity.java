/*
 * Shows one forum post passed in the launching intent as an OrderMe: its author's avatar, the
 * author's name or masked phone, its text, date, images and replies. It also lets the user comment
 * on the post or reply to a listed comment. Tapping the input, the comment label or a reply row
 * goes through showCommentDialog, which stores the target and the insert position in fields. The
 * send button builds a BBSInfo from those fields and the shared preferences, puts it into the
 * reply list at once and posts it. The server's answer decides whether the adapter shows the new
 * entry or the entry is taken back out.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.BBSInfoAdapter;
import com.quadenex.adapter.CommentAdapter;
import com.quadenex.bean.BBSInfo;
import com.quadenex.bean.OrderMe;
import com.quadenex.gridviewimg.ImagePagerActivity;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.KernelManager;
import com.quadenex.util.MyListView;
import com.quadenex.util.NoScrollGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private TextView interact;// 评论
	private MyListView listView;
	private CommentAdapter commentAdapter;
	private NoScrollGridView gridView;
	private ProgressDialog mProgressDag;
	private TextView mContent;
	private TextView mData;
	private TextView mNameSet;
	private AsyncHttpClient mHttpClient;
	private EditText mCommentInfo;// 评论信息
	private Button mSend;
	private ArrayList<BBSInfo> list;
	private DisplayImageOptions mImageOptions;
	private ImageView imageView, headImg, img;
	private InputMethodManager imm;
	private OrderMe me;
	private TextView tv_reply;
	private LinearLayout layout;
	/**
	 * Position passed for a top-level comment; it is never used as a list index because
	 * isItemReply is false in that case.
	 */
	private static final int ONE_COMMENT_CODE=-1;
	/**
	 * Set by showCommentDialog and read on send: true inserts the new entry after the row at
	 * position, false appends it.
	 */
	private boolean isItemReply;
	private int position;

	/**
	 * Who the comment is aimed at: the post author for a top-level comment, or the author of the
	 * chosen reply. showCommentDialog fills these, and send copies them into the new entry and the
	 * request.
	 */
	String mTargetName;
	String mTargetPhone;
	String mTargetUser;
	/**
	 * Holds the signed-in user's "account" and "phone", read at send time as the new entry's
	 * author. This initializer runs at construction, so KernelManager's context must already
	 * exist.
	 */
	private SharedPreferences preferenceEditor = KernelManager._GetObject()// 读出的文件名
			.getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);

	/**
	 * Formatted on send and reused by HttpPost, so the local entry and the request carry the same
	 * time.
	 */
	String sendTime;
	String name;
	String userPhone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_commentinfo);
		// init dereferences this post throughout, so the launcher must supply the "key" extra.
		me = (OrderMe) getIntent().getSerializableExtra("key");
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.bbs_info);

		back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mHttpClient = new AsyncHttpClient();
		// 设置头像
		mImageOptions = new DisplayImageOptions.Builder()

				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 键盘
		// 设置头像
		layout = (LinearLayout) findViewById(R.id.ll_sethead);
		layout.setVisibility(View.VISIBLE);// 设置可见
		headImg = (ImageView) findViewById(R.id.imageView1);
		img = (ImageView) findViewById(R.id.imageView2);
		// The string "null" counts as no avatar, like null or empty; the placeholder view is shown
		// instead of the loaded image.
		if (me.getUserimg() == null||me.getUserimg().equals("null")||me.getUserimg().isEmpty()) {
			img.setVisibility(View.VISIBLE);
			headImg.setVisibility(View.GONE);
		} else {
			headImg.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(me.getUserimg(), headImg,
					mImageOptions);
		}
		mNameSet = (TextView) findViewById(R.id.USER_PHONE);
		// A phone of at least 7 characters is masked by keeping the first 3 and everything from
		// index 7, so "12345678901" becomes "123***8901"; a null or shorter one gives "".
		String phone=me.getmPhone() == null || me.getmPhone().length() < 7 ? "" : me.getmPhone().substring(0, 3)+"***"+ me.getmPhone().substring(7, me.getmPhone().length());
		// A name that is "null" or empty falls back to the masked phone.
		if(me.getUsername().equals("null")||me.getUsername().equals("")||me.getUsername().isEmpty()){
			mNameSet.setText(phone);
		}else{
			mNameSet.setText(me.getUsername());
		}

		mContent = (TextView) findViewById(R.id.content);
		// Empty or "null" content hides the text view instead of showing that string.
		if(me.getContent().equals("")||me.getContent().equals("null")||me.getContent().isEmpty()){
			mContent.setVisibility(View.GONE);
		}else{
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(me.getContent());

		}
				mData = (TextView) findViewById(R.id.data);
		mData.setText(me.getData());

		// 评论
		mSend = (Button) findViewById(R.id.btn_send);
		mSend.setOnClickListener(this);
		interact = (TextView) findViewById(R.id.TXT_interact);
		interact.setOnClickListener(this);
		mCommentInfo = (EditText) findViewById(R.id.edt_comments);
		// Starts unfocusable so a tap reaches onClick and opens showCommentDialog, which then
		// makes it focusable and raises the keyboard.
		mCommentInfo.setFocusable(false);
		mCommentInfo.setOnClickListener(this);
		
		gridView = (NoScrollGridView) findViewById(R.id.GridView);
		listView = (MyListView) findViewById(R.id.listview);
		tv_reply = (TextView) findViewById(R.id.tv_user_reply);
		// The post's own reply list, shared with CommentAdapter and changed in place on send and
		// when the server rejects a comment.
		list = me
				.getReplyinfo();
		Log.i("----", String.valueOf(me.getReplyinfo().size()));
		// The adapter calls back with (position, isItemReply); the arguments are swapped into
		// showCommentDialog's order.
		commentAdapter = new CommentAdapter(this, list,me.getUserid(),new OnCommentClickerListener() {
			
			@Override
			public void setOnCommentClickerListener(int position,boolean isItemReply) {
					showCommentDialog(isItemReply,position);
			}
		});
		listView.setAdapter(commentAdapter);
		// 图片展示
		gridView.setVisibility(View.GONE);
		// The grid is shown only when the image string is non-empty and not "null" and the image
		// array has at least one URL.
		if (me.getPostImg().equals("")||me.getPostImg().equals("null")||me.getPostImg().isEmpty()) {
			gridView.setVisibility(View.GONE);
		} else {
			if (me.getPostimg() != null && me.getPostimg().length > 0) {
				gridView.setVisibility(View.VISIBLE);
				BBSInfoAdapter adapter = new BBSInfoAdapter(me.getPostimg(),this);
				gridView.setAdapter(adapter);
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the pager with all URLs at the tapped index; tapping the third
						// image sends image_index 2.
						imageBrower(position, me.getPostimg());
					}
					// 跳转到新的页面显示图片
					private void imageBrower(int position, String[] urls2) {
						Intent intent = new Intent(CommentInfoActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls",
								urls2);
						intent.putExtra("image_index",
								position);
						startActivity(intent);
					}
				});
			} else {
				gridView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		// Both the label and the input field open a top-level comment on the post itself.
		case R.id.TXT_interact:// 去评论页面
			showCommentDialog(false, ONE_COMMENT_CODE);
			break;
		case R.id.edt_comments:
			showCommentDialog(false, ONE_COMMENT_CODE);
			break;
		case R.id.btn_send:// 发送评论，评论信息显示
			String mUserId = KernelManager._GetObject().getmInfoManager().cxuserId
					+ "";
			String mUserImg = mUserId + ".jpg";
			// The local avatar path is built from the user id; id 42 gives
			// "/sdcard/car/head/42.jpg".
			String mImgPath = "/sdcard/car/head/" + mUserImg;
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			sendTime = sDateFormat.format(curDate);

			// Empty input does nothing: no entry is added and no request is sent.
			if (!mCommentInfo.getText().toString().equals("")) {
				// With no stored account, the stored phone is read into userPhone; otherwise the
				// account goes to name.
				if (preferenceEditor.getString("account", "").equals("null")
						|| preferenceEditor.getString("account", "").equals("")
						|| preferenceEditor.getString("account", "").isEmpty()) {
					userPhone = preferenceEditor.getString("phone", "");
					String phone=userPhone.substring(0, 3)
							+ "***"
							+ userPhone.substring(7,
									userPhone.length());

				} else {
					name = preferenceEditor.getString("account", "");
				}
				// The author fields come straight from the preferences; the target fields come
				// from the last showCommentDialog call.
				BBSInfo bbsinfo = new BBSInfo(
						mImgPath,
						preferenceEditor.getString("account", ""),// 回复人的名字
						preferenceEditor.getString("phone", ""),// 回复人的电话号
						mTargetUser,
						mTargetName,
						mTargetPhone,
						KernelManager._GetObject().getmInfoManager().cxuserId
								+ "", mCommentInfo.getText().toString(),
						sendTime);
				// Replying to row 2 inserts at index 3, directly below the comment being answered.
				if(isItemReply){//如果是回复其他人的评论，插入到该评论之后
					list.add(position+1, bbsinfo);
				}else{
					list.add(bbsinfo);
				}
				// HttpPost reads the input text to build its parameters, so it has to run before
				// the field is cleared.
				HttpPost(bbsinfo);
				mCommentInfo.setText("");
			}
			break;
		}
	}

	// 上传一条评论信息
	private void HttpPost(final BBSInfo bbsinfo) {
		// Every callback below dismisses this dialog, whether the request succeeds or fails.
		mProgressDag.show();
		// Parameters are the post id, the comment text, the target user id and the shared send
		// time.
		mHttpClient.post(this, "http://shop.example/crapid/rapid.php?",
				DataPackage.getBBSInfoParam(me.getId(), mCommentInfo.getText()
						.toString(), mTargetUser, sendTime),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						mProgressDag.dismiss();
						try {
							parseBBSInfoResult(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("------138address-----", "------138address-----");
					}

					private void parseBBSInfoResult(JSONObject response)
							throws JSONException {

						int state = response.getInt("state");

						// The new entry was already put into list on send. Only state 1 refreshes
						// the adapter with it; any other answer, or a failure, takes it out again.
						if (state == 1) {
							// The new entry is added to list before the request. Only state 1
							// refreshes the adapter with it; any other answer or a failure takes it
							// out again.
							commentAdapter.setNotify(list);
							String ret = response.getString("info");
							Toast.makeText(CommentInfoActivity.this, ret,
									Toast.LENGTH_SHORT).show();
							Log.i("=====", ret);
						} else {
							// 失败
							list.remove(bbsinfo);
							String ret = response.getString("info");
							Toast.makeText(CommentInfoActivity.this, ret,
									Toast.LENGTH_SHORT).show();
						}

					}

					// Handles a failure with a JSON body; it undoes the local insert and shows the
					// network error dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgressDag.dismiss();
						list.remove(bbsinfo);
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------149bbs-----", "------149address-----");
					}

					// Handles a failure with a plain-text body, the same way as the JSON case.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mProgressDag.dismiss();
						list.remove(bbsinfo);
						networkError(IConstants.ERROR_NETWORK);
						Log.i("------157bbs-----", responseString);
					}
				});
	}

	/**
	 * Shows a dialog with the message KernelManager maps for the error code, and an OK button that
	 * only closes it.
	 */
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
		// Also closes the progress dialog, whichever path led here.
		mProgressDag.dismiss();
	}
	/**
	 * 显示评论框
	 * @param isItemReply 
	 * @param position2 
	 */
	private void showCommentDialog(boolean isItemReply, int position2) {
		// Stored so the later send knows whether to insert after a row or append.
		this.isItemReply=isItemReply;
		this.position=position2;
		if(isItemReply){
			mCommentInfo.setHint("回复留言");
			// For a reply, the target is the author of the chosen row, taken from the shared list.
			mTargetName = list.get(position).getPtname();
			mTargetPhone = list.get(position).getPhone();
			mTargetUser = list.get(position).getSourceid();
			
		}else{
			mCommentInfo.setHint("添加评论");
			// For a top-level comment, the target is the post's author.
			mTargetName = me.getUsername();
			mTargetPhone = me.getmPhone();
			mTargetUser = me.getUserid();
			
		}

		layout.setVisibility(View.VISIBLE);
		// The field only becomes focusable here, so the keyboard opens only after a comment target
		// has been chosen.
		mCommentInfo.setFocusable(true);
		mCommentInfo.setFocusableInTouchMode(true);
		mCommentInfo.requestFocus();
		imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * CommentAdapter receives an implementation of this and reports a tapped row's position and
	 * whether it is an item reply.
	 */
	public interface OnCommentClickerListener {
		void setOnCommentClickerListener(int position,boolean isItemReply);
	}
}
