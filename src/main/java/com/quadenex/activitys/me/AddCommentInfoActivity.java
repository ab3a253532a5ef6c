/*
 * Lets the user rate an order on two star bars and write a text review, then posts the review to
 * the server. onCreate reads the order id and the cbuid from the launching intent and sets up the
 * views through init. When the commit button is pressed, onClick checks the text and both ratings
 * before HttpPostAssess sends them. The asynchronous response handler dismisses the shared
 * progress dialog and then either shows the server's message as a toast or, on success, shows an
 * alert whose OK button closes the screen.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.kernel.DataPackage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentInfoActivity extends Activity implements
View.OnClickListener,RatingBar.OnRatingBarChangeListener{
	private ImageView back;
	private TextView Title,Comment;
	private RatingBar agreeBar,serverBar;
	private EditText assess;
	private String mAssess;
	float agreeRating;
	float serverRating;
	private String orderid;
	private AsyncHttpClient mHttpClient;
	private ProgressDialog mProgressDag;
	private String cbuid;
	private static final String TAG = "AddCommentInfoActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment);
		// Both extras are passed unchanged to the comment request; if the intent lacks them they
		// stay null.
		orderid = getIntent().getStringExtra("orderid");
		cbuid = getIntent().getStringExtra("cbuid");
		init();
	}
	private void init() {
		this.back = (ImageView) findViewById(R.id.IMG_BACK);
		this.back.setVisibility(View.VISIBLE);
		this.Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		this.Title.setText(R.string.publish_comment);
		this.back.setOnClickListener(this);
		this.Comment = (TextView) findViewById(R.id.BTN_COMMIT);
		this.Comment.setOnClickListener(this);
		
		this.assess = (EditText) findViewById(R.id.EDIT_ASSESS);
		this.agreeBar = (RatingBar) findViewById(R.id.AGREE_BAR);
		this.agreeBar.setOnRatingBarChangeListener(this);
		
		this.serverBar = (RatingBar) findViewById(R.id.SERVER_BAR);
		this.serverBar.setOnRatingBarChangeListener(this);
		//网络连接
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		// The dialog is cancelable, so the back key can hide it; no dismiss listener is set, so
		// hiding it does not stop a request already sent.
		mProgressDag.setCancelable(true);
		
		mHttpClient = new AsyncHttpClient();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.BTN_COMMIT:
			mAssess = assess.getText().toString().trim();
			// The text is trimmed before this check, so input of only spaces counts as empty and
			// is rejected.
			if (mAssess.isEmpty()){
				Toast.makeText(this, "评论不能为空！",Toast.LENGTH_SHORT).show();
			}else{
				// A bar left at zero stars was never rated, and both must be non-zero: for
				// example, ratings of 4 and 0 are rejected.
				if (agreeBar.getRating() == 0 || serverBar.getRating() == 0){
					Toast.makeText(this, "请对所有评价项进行评分",Toast.LENGTH_SHORT).show();
				}else{
					Log.i("AddCommentInfoActivity89", agreeBar.getRating()+"----"+serverBar.getRating());
					HttpPostAssess(mAssess,agreeBar.getRating(),serverBar.getRating(),orderid,cbuid);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Copies each bar's value into agreeRating or serverRating; onClick reads the bars
		// directly rather than these fields.
		switch(ratingBar.getId()){
		case R.id.AGREE_BAR:
		agreeBar.getMax();
		agreeBar.setRating(rating);
		agreeRating = agreeBar.getRating();
		Log.i("AddCommentInfoActivity102",agreeBar.getRating()+"");
		break;
		case R.id.SERVER_BAR:
			serverBar.getMax();
			serverBar.setRating(rating);
			serverRating = serverBar.getRating();
			Log.i("AddCommentInfoActivity102",serverBar.getRating()+"");
			break;
			default:
				break;
		}
		
		
	}
	/**
	 * Shows the progress dialog, then posts asynchronously; the handler callbacks run later and
	 * dismiss the dialog on every outcome.
	 */
	private void HttpPostAssess(String mAssess, float agree,float server,String orderid,String cbuid){
		mProgressDag.show();
		this.mHttpClient.post(this,
				"http://api.example/crapid/rapid.php?",
				DataPackage.getCommentOrderParam(mAssess,agree,server,orderid,cbuid),
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				mProgressDag.dismiss();
				parseAssessResult(response);
				Log.i("------169info-----", "------169info-----");
			}
			private void parseAssessResult(JSONObject json) {
				mProgressDag.dismiss();
				// optInt yields 0 when state is absent or not numeric, so such a reply falls into
				// the failure branch; only a state of 1 counts as success.
				int error = json.optInt("state");
				if(1 != error){//失败
					
					try {
						// getString throws if info is missing; the exception is caught and logged,
						// so no message is shown in that case.
						String ret = json.getString("info");
						Toast.makeText(AddCommentInfoActivity.this, ret, Toast.LENGTH_SHORT).show();;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						String info = json.getString("info");
						AlertDialog.Builder alertBuild = new AlertDialog.Builder(
								AddCommentInfoActivity.this);
						alertBuild.setMessage(info);
						alertBuild.setTitle(R.string.app_name);
						alertBuild.setIcon(R.drawable.ic_launcher);
						// The screen finishes only from the OK button, so it stays open until the
						// user has seen the server's confirmation.
						alertBuild.setPositiveButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										AddCommentInfoActivity.this.finish();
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
				// Both failure overloads end the same way, whether the body arrived as JSON or as
				// plain text.
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------178infofailure-----", "------178info-----");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				Log.i("------196-----", responseString);
			}
		});
	}
	/**
	 * The error code is ignored; the toast always shows the generic server-error text.
	 */
	public void networkError(int error){
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		mProgressDag.dismiss();
	}


}
