/*
 * Shows orders in a pull-to-refresh list, filtered by a status tab: all, awaiting payment,
 * awaiting pickup, service complete or awaiting review. The launching intent picks the first tab
 * through type. Every tab change, refresh or load-more stores the tab's code in type and calls
 * HttpPost, which posts DataPackage.getOrderParam(type) and hands a successful JSON reply to
 * parseOrderResult. That method rebuilds arrayList and the adapter and switches between the list
 * and the empty-state view, while failures go to networkError. Tapping a row opens
 * FragmentOrderInfoActivity with that order's fields, and back either finishes or opens
 * ActivityMain depending on ordertyep.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.ActivityMain;
import com.quadenex.adapter.MeOrderAdapter;
import com.quadenex.bean.OrderMe;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.views.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的订单列表界面 订单 （ 全部、待付款、代评价、待取货 ）
 */
public class Fragment_order extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
                                                                                  AdapterView.OnItemClickListener,XListView.IXListViewListener {

	private RadioGroup group;
	private RadioButton mBtnMoney;//待付款
	private RadioButton mBtnAssess;//待评价
	private RadioButton mBtnWait;//待取货
	private RadioButton mBtnAll;//全部
	private ImageView back;//返回
	private XListView mListView;
	private MeOrderAdapter adapter;
	private AlertDialog tempDialog;
	private ProgressDialog mProgressDag;
	private TextView Title;
	private LinearLayout gone;
	private RadioButton mBtnOver;
	/**
	 * Status code of the selected tab: 1 all, 2 awaiting payment, 3 awaiting pickup, 4 service
	 * complete, 5 awaiting review. It is the only argument HttpPost passes to
	 * DataPackage.getOrderParam.
	 */
	int type;//判断是哪个btn
	private EditText assess;
	private String mAssess;
	/**
	 * Read from the "ordertyp" extra. 0 makes back (button or key) finish this screen, and any
	 * other value makes it start ActivityMain instead.
	 */
	public int ordertyep;
	private AsyncHttpClient mHttpClient;
	/**
	 * Orders from the last successful reply. onItemClick reads rows from it, so it stays null
	 * until a reply has been parsed.
	 */
	private ArrayList<OrderMe> arrayList = null;
	private int m = 0;
	/**
	 * Set to 1 by onRefresh and raised by one in onLoadMore before each re-post.
	 */
	private int page = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.title_order);	
		// A missing extra gives 0, which fires none of init's tab checks, so the first request
		// carries type 0.
		type = getIntent().getIntExtra("type", 0);
		ordertyep =getIntent().getIntExtra("ordertyp", 0);
		init();		
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		  back =(ImageView)findViewById(R.id.IMG_BACK);
		  back.setVisibility(View.VISIBLE);
		  Title = (TextView)findViewById(R.id.ID_TXT_TITLE);
		  Title.setText(R.string.me_order);
		  gone = (LinearLayout)findViewById(R.id.ID_TXT_INFO_NULL);
		  group = (RadioGroup)findViewById(R.id.group);
		  // Registered before the tab checks below, so checking a tab from the intent goes through
		  // onCheckedChanged.
		  group.setOnCheckedChangeListener(this);
		  mBtnAll = (RadioButton)findViewById(R.id.BTN_ALL);//全部
		  mBtnMoney = (RadioButton)findViewById(R.id.BTN_WAIT_MONEY);//待付款
		  mBtnAssess = (RadioButton)findViewById(R.id.BTN_WAIT_ASSESS);//待评价
		  mBtnWait = (RadioButton)findViewById(R.id.BTN_WAIT_GOODS);//待取货
		  mBtnOver = (RadioButton)findViewById(R.id.BTN_WAIT_SERVE);//服务完成
		  
		  mListView = (XListView)findViewById(R.id.listView1);
		  // Load-more starts off and is switched on only in parseOrderResult.
		  mListView.setPullLoadEnable(false);			
		  mListView.setAdapter(adapter);
		  mListView.setOnItemClickListener(this);
		  mListView.setXListViewListener(this);
 		  back.setOnClickListener(this);
		  mBtnAll.setOnClickListener(this);
		  mBtnWait.setOnClickListener(this);
		  mBtnOver.setOnClickListener(this);
		  mBtnAssess.setOnClickListener(this);
		  mBtnMoney.setOnClickListener(this);
		  
		   //转圈效果
		  mProgressDag = new ProgressDialog(this);
		  mProgressDag.setMessage(this.getString(R.string.loading));

		  //订单，请求初始化
		  mHttpClient = new AsyncHttpClient();
		  		  
		  // Checking a tab that changes the group's state fires onCheckedChanged, which sets type
		  // and posts a request of its own before the HttpPost at the end of init.
		  if(type == 1){			  
			  mBtnAll.setChecked(true);			  
		  }
		  
		  if(type == 2){			  
			  mBtnMoney.setChecked(true);
		  }
		  
		  if(type == 3){			  
			  mBtnWait.setChecked(true);
		  }
		  
		  if(type == 4){
			 			  
			  mBtnOver.setChecked(true);
		  }
		  		  
		  if(type == 5){			  
			  mBtnAssess.setChecked(true);
		  }
		  
		  HttpPost();
	}	
	
	
	
    /***
     * 网络请求数据 订单post请求
     */
	private void HttpPost(){
		// Dismissed in all three callbacks, so the dialog stays up only while a request is in
		// flight.
		mProgressDag.show();
		mHttpClient.post(Fragment_order.this,"http://carwash.example/crapid/rapid.php?",DataPackage.getOrderParam(type),new JsonHttpResponseHandler() { 
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				Log.i(" =========153order===========", ""+response);
				mProgressDag.dismiss();
				//交给json进行网络解析
				parseOrderResult(response);
			}
			// A failure with a JSON error body and one with a plain string body are handled alike:
			// drop the dialog and show the network error.
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Log.i(" ---131order---", "107");
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}	

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Log.i("---138order---", responseString);
				mProgressDag.dismiss();
				networkError(IConstants.ERROR_NETWORK);
			}
		});
	
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:	
			// 0 finishes this screen. Any other value starts ActivityMain and leaves this screen
			// on the stack.
			if(ordertyep==0){
				finish();
			}else{
				Intent intent=new Intent();
				intent.setClass(Fragment_order.this, ActivityMain.class);
				startActivity(intent);
			}		
			break;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back rule as the IMG_BACK click; the event is still passed to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
			if(ordertyep==0){
				finish();
			}else{
				Intent intent=new Intent();	
				intent.setClass(Fragment_order.this, ActivityMain.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	
	/**
	 * 解析所有订单
	 * @param json
	 */
	private void parseOrderResult(JSONObject json) {
        try {
            // An empty string from DataParse.jsonObject is taken as success. Any other value leads
            // to the no-orders dialog instead.
            if (DataParse.jsonObject(json).equals("")) { 
                try {
                    // Each reply builds a fresh MeOrderAdapter in mode 0 over the parsed list and
                    // installs it in the list view.
                    arrayList = DataParse.parseOrder(json, adapter);
                    adapter = new MeOrderAdapter(this, arrayList,0);
                    mListView.setAdapter(adapter);
                    // Ends the footer and header loading states, whether this reply came from a
                    // load-more, a refresh or a tab change.
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    
                    // With at least one order the list is shown and the empty-state view hidden.
                    // With none, the reverse.
                    if (adapter.getCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        gone.setVisibility(View.GONE);
                        
                        // Load-more stays off when the adapter holds as many rows as arrayList and
                        // is turned on only when the counts differ.
                        if(adapter.getCount() == arrayList.size()){
                            mListView.setPullLoadEnable(false);
                        }else{
                            mListView.setPullLoadEnable(true);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        mListView.setVisibility(View.GONE); 
                        adapter.notifyDataSetChanged();
                        gone.setVisibility(View.VISIBLE);
                    }
                     

                } catch (KernelException e) {
                    e.printStackTrace();
                }
            } else {
                // The no_order message is shown. The list is hidden and the empty-state view shown
                // only when the user presses OK.
                AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
                alertBuild.setMessage(R.string.no_order);
                alertBuild.setTitle(R.string.app_name);
                alertBuild.setIcon(R.drawable.ic_launcher);
                alertBuild.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 无数据
                        
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        mListView.setVisibility(View.GONE); 
                        gone.setVisibility(View.VISIBLE);
                    }
                });
                alertBuild.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }		
	}
	
	
	/**
	 * 网络错误
	 * @param error
	 */
	public void networkError(int error){	
		// The error code is not consulted. Every failure shows the same server_error toast and
		// switches to the empty-state view.
		Toast.makeText(Fragment_order.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        mProgressDag.dismiss();//取消改动画
        mListView.setVisibility(View.GONE); 
        gone.setVisibility(View.VISIBLE);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击条目，跳转到Order_info页面
		Intent intent =new Intent(this,FragmentOrderInfoActivity.class);
		// Reads arrayList at position - 1, so list position 1 opens the order at index 0.
		intent.putExtra("orderId",arrayList.get(position-1).getOrderId());
		
		//传参数
		intent.putExtra("cbuid",arrayList.get(position-1).getCbuid());
		intent.putExtra("washType", arrayList.get(position-1).getWashType());
		intent.putExtra("endtype", arrayList.get(position-1).getEndtype());
		intent.putExtra("ctid", arrayList.get(position-1).getCtid());
		intent.putExtra("csid", arrayList.get(position-1).getCsid());
		startActivity(intent);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the five tab ids are handled. Each stores its status code in type and re-posts, so
		// switching tabs always reloads from the server.
		switch(checkedId)
		{
		case R.id.BTN_WAIT_MONEY: 
			type = 2;
			HttpPost();		
			break;
		case R.id.BTN_WAIT_GOODS:
			type = 3;
			HttpPost();
			break;
		case R.id.BTN_WAIT_SERVE:
			type = 4;
			HttpPost();
			break;
		case R.id.BTN_WAIT_ASSESS:
			type = 5;
			HttpPost();
			break;
		case R.id.BTN_ALL:
			type = 1;
			HttpPost();
			break;
		}
	  
	}



    @Override
    public void onRefresh() {
        // A refresh starts again from page 1 and re-posts for the current tab.
        page = 1;
        HttpPost();        
    }


    
    @Override
    public void onLoadMore() {
        // Load-more raises page by one and re-posts for the current tab.
        page = page + 1;
        HttpPost();
    }

	
}
