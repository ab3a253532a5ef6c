/*
 * Lets the user pick a delivery address from a list handed in by the caller and make it the
 * default. onCreate copies the intent extras into fields, and init wires the views and shows
 * either the list or an empty-state layout. Tapping a row sets the activity result with that row's
 * name, phone and address, then posts a default-address request for its uid. A successful, parsed
 * response shows the server's message and closes the screen. The progress dialog and the HTTP
 * client are linked: dismissing the dialog cancels all requests on the client.
 */
package com.quadenex.activitys.me;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.wash.Fragment_address;
import com.quadenex.adapter.AddressChangeAdapter;
import com.quadenex.bean.OrderMe;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 地址修改界面
 */
public class AddressChange extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener ,AdapterView.OnItemClickListener{
	private TextView    RightTitle;			//右上标题
	private TextView    Title;				//标题
	private ImageView   back;				//回退
    private Button mBtnAddress;            //新增地址
	private ListView             mListview;
	private AsyncHttpClient   mHttpClient;
	private ProgressDialog    mProgressDag;
	private AddressChangeAdapter    adapter;        //集合
	private OrderMe                 me;             //详情
	private ArrayList<OrderMe>      arrayList;      //集合
    /**
     * Empty-state layout, shown only when no addresses were passed in and hidden otherwise.
     */
    private LinearLayout gone;                      //判断地址是否存在
	// 取得程序的SharedPreferences
	SharedPreferences preference = KernelManager._GetObject().getContext()
			.getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);

	/**
	 * Caller-supplied values: name, phone and address go to the adapter constructor, while
	 * addressId is only stored.
	 */
	private String name;
	private String phone;
	private String address;
	private String addressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.fragment_event);
		// The list arrives serialized under the "array" extra; if the caller omits it, the result
		// is null and init shows the empty state.
		arrayList= (ArrayList<OrderMe>) getIntent().getSerializableExtra("array");
        addressId = getIntent().getStringExtra("addressId");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
		init();
	}

	private void init() {
		back=(ImageView)findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);	
						
		Title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		Title.setText(R.string.goods_address);
											
		mListview = (ListView)findViewById(R.id.ID_LIST_VIEW);
		mListview.setOnItemClickListener(this);
		//对话框
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);	
		//请求
		mHttpClient = new AsyncHttpClient();

        //对地址空进行判断
		gone = (LinearLayout)findViewById(R.id.ID_TXT_INFO_NULL);
	    // A null or empty list hides the ListView and shows the empty-state layout; the add button
	    // below is made visible in both cases.
	    if(arrayList != null && arrayList.size()>0){
             adapter = new AddressChangeAdapter(this,arrayList,0,name,phone,address);
	    	mListview.setAdapter(adapter);
            mListview.setVisibility(View.VISIBLE);
            gone.setVisibility(View.GONE);
	    	adapter.notifyDataSetChanged();
	    }else{
            mListview.setVisibility(View.GONE);
            if(adapter != null){
	    	    adapter.notifyDataSetChanged();
            }
            gone.setVisibility(View.VISIBLE);
            }

        //新增地址按钮
        mBtnAddress  = (Button)findViewById(R.id.ID_BTN_BUY);
        mBtnAddress.setVisibility(View.VISIBLE);
        mBtnAddress.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;

			//新增地址
			case R.id.ID_BTN_BUY:
				// Opens the add-address screen and finishes this one, so going back from there
				// does not return to this list.
				Intent intent = new Intent(this,Fragment_address.class);
				startActivity(intent);
				finish();
				break;

		default:
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the progress dialog cancels network work. onSuccess and onFailure also dismiss it,
		// so this also runs after each response, when that request has already finished.
		if(dialog==mProgressDag){
			mHttpClient.cancelAllRequests(true);
		}

	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The request is sent before the result is set. The result code 0 is the value of
        // RESULT_CANCELED, so the caller receives these extras with that code whether or not the
        // server call succeeds. This screen finishes itself only after a successful, parsed
        // response.
        HttpPost(arrayList.get(position).getUid());
        Intent intent = new Intent();
        intent.putExtra("name",arrayList.get(position).getName());
        intent.putExtra("phone",arrayList.get(position).getPhone());
        intent.putExtra("address",arrayList.get(position).getAddress());
        setResult(0,intent);

    }

    private void HttpPost(String id){
        //显示进度对话框
        mProgressDag.show();
        mHttpClient.post(this, "http://service.example/crapid/rapid.php?",DataPackage.getAddressDefault(id) ,
                new JsonHttpResponseHandler()
                {@Override
            public void onSuccess(int httpCode, Header[] headers,
                    JSONObject json) {
                // 关闭对话框
                mProgressDag.dismiss();
			    // 解析修改地址返回的数据
			    try {
				    // If parsing throws, the stack trace is printed and neither the toast nor
				    // finish runs, so the screen stays open with the result already set.
				    parseAddressDefault(json);
                } catch (KernelException e) {
                    e.printStackTrace();
                }
                Log.i("------220add-----", "------220add-----");
            }

            private void parseAddressDefault(JSONObject json)throws KernelException {
                // The toast shows the text DataParse extracts from the response. The activity then
                // finishes and hands back the result set in onItemClick.
                String state = DataParse.parseObject(json);
                Log.i("-----225add----", state);
                Toast.makeText(AddressChange.this,state,Toast.LENGTH_SHORT).show();
                AddressChange.this.finish();

                }

            @Override
            public void onFailure(int status, Header[] headers,
                    Throwable e, JSONObject json) {
                // 关闭对话框
                mProgressDag.dismiss();
                // Both failure overloads show the same generic network error. This one receives an
                // error body that parsed as JSON, and the String overload receives a raw body.
                networkError(IConstants.ERROR_NETWORK);
                Log.i("------167add-----", "------167add-----");
            }

            @Override
            public void onFailure(int status, Header[] headers,
                                  String str, Throwable e) {
                // 关闭对话框
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
                Log.i("------256add-----", str);

            }
        });


    }




    /**
     * 网络错误显示
     */
    private void networkError(int erron){
        // Shows a modal alert with the message KernelManager maps from the error code, and its OK
        // button only closes it. The progress dialog is dismissed here as well, so callers need
        // not do it first.
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage(KernelManager.getErrorMsg(this,erron));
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

}
