/*
 * Shows the invite screen: init sets the title to me_invite and shows a back arrow whose click
 * finishes the activity, and networkError turns an error code into a short toast.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.R;
import com.quadenex.kernel.KernelManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_user_infolist extends Activity implements View.OnClickListener{
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_listview);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		TextView title = (TextView)findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.me_invite);
		back =(ImageView)findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.IMG_BACK:
			finish();	
			break;
		}
	}
		
	private void parseUserResults(JSONObject response) throws JSONException {
	}
	
	/**
	 * 网络错误
	 * @param error
	 */
	public void networkError(int error){
		
		// The message comes from KernelManager.getErrorMsg for the given code. Any exception while
		// building or showing the toast is discarded, so this never throws.
		try {
			Toast.makeText(this, KernelManager.getErrorMsg(this, error), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			
		}
	}
}
