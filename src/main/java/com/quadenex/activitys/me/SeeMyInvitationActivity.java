/*
 * Shows the commission list in an XListView. init wires the back button, list and progress dialog
 * and fires the first request, and every refresh or load-more pull repeats the same request. On
 * success a new CommissionAdapter over the whole parsed list replaces the old one, and the list or
 * the empty placeholder is shown depending on its count. On failure networkError hides the list.
 * page is changed by the pull callbacks but is not passed into the request built here.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.adapter.CommissionAdapter;
import com.quadenex.bean.Commission;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.views.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 我的佣金页面
* */
public class SeeMyInvitationActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
    private ImageView back;
    private TextView Title;
    private AsyncHttpClient mHttpClient;
    private ProgressDialog mProgressDag;
    private CommissionAdapter adapter;
    private XListView mListView;
    /**
     * Replaced, not appended to, on every successful reply.
     */
    private ArrayList<Commission> arrayList;
    private static final String TAG = "SeeMyInvitationActivity";
    /**
     * Placeholder shown instead of the list when there are no rows or the request failed.
     */
    private LinearLayout gone;
    /**
     * Reset to 1 by onRefresh and incremented by onLoadMore; no request built in this class reads
     * it.
     */
    int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission_info);
        init();

    }

    private void init() {
        back = (ImageView)findViewById(R.id.IMG_BACK);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        Title=(TextView)findViewById(R.id.ID_TXT_TITLE);
        Title.setText(R.string.commission);
        mListView = (XListView)findViewById(R.id.listView1);
        // Load-more starts off and is turned on only after a reply whose adapter count differs
        // from the list size.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        gone =(LinearLayout) findViewById(R.id.ID_TXT_INFO_NULL);
        mProgressDag = new ProgressDialog(this);
        mProgressDag.setMessage(this.getString(R.string.loading));
        mHttpClient = new AsyncHttpClient();
        HttpPost();
    }
    private void HttpPost(){
        // No dismiss listener is set, so dismissing this dialog does not cancel the request.
        mProgressDag.show();// 显示进度条
        mHttpClient.post(this,"http://app-server.example/crapid/rapid.php?",DataPackage.getCommissionParam(), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                mProgressDag.dismiss();// 取消提示条
               parseCommissionResult(response);//佣金金额

            }

            private void parseCommissionResult(JSONObject response) {
               try {
                   // When DataParse.jsonObject returns an empty string, the reply is parsed as a
                   // list; any other value shows the no_assess dialog.
                   String state = DataParse.jsonObject(response);
                   if (state.equals("")){
                            try {
                                arrayList = DataParse.parseCommission(response);
                                // A fresh adapter over the full list is set each time, so a
                                // load-more reply replaces the rows rather than adding to them.
                                adapter = new CommissionAdapter(SeeMyInvitationActivity.this,arrayList, 0);
                                mListView.setAdapter(adapter);
                                // Both pull states are ended before the count is checked, so the
                                // header and footer stop spinning whether or not there are rows.
                                mListView.stopLoadMore();
                                mListView.stopRefresh();
                                if(adapter.getCount() > 0)
                                {
                                    mListView.setVisibility(View.VISIBLE);
                                    gone.setVisibility(View.GONE);
                                    // When the adapter count equals the list size, pull-to-load
                                    // stays disabled; otherwise it is enabled.
                                    if(adapter.getCount() == arrayList.size()){
                                        mListView.setPullLoadEnable(false);
                                    }else{
                                        mListView.setPullLoadEnable(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }else {

                                    mListView.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                    gone.setVisibility(View.VISIBLE);

                                }

                            } catch (KernelException e) {
                                e.printStackTrace();
                            }
                   }else{
                       AlertDialog.Builder alertBuild = new AlertDialog.Builder(SeeMyInvitationActivity.this);
                       alertBuild.setMessage(R.string.no_assess);
                       alertBuild.setTitle(R.string.app_name);
                       alertBuild.setIcon(R.drawable.ic_launcher);
                       alertBuild.setPositiveButton(SeeMyInvitationActivity.this.getString(R.string.ok),
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                       // The list is hidden only when the user taps OK, not when
                                       // the dialog first appears.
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

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Both failure callbacks do the same work: end the pull states and show the
                // network error.
                mProgressDag.dismiss();// 取消提示条
                mListView.stopLoadMore();
                mListView.stopRefresh();
                networkError(IConstants.ERROR_NETWORK);
                Log.i(TAG + "149", errorResponse+"");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                mProgressDag.dismiss();// 取消提示条
                mListView.stopLoadMore();
                mListView.stopRefresh();
                networkError(IConstants.ERROR_NETWORK);
                Log.i(TAG + "156", responseString);
            }

        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.IMG_BACK:
                finish();
                break;
        }
    }
    public void networkError(int error){
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage(KernelManager.getErrorMsg(this, error));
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
        mProgressDag.dismiss();
         // Unlike Register's version, this also hides the list and shows the placeholder, so old
         // rows disappear after a failed refresh.
         mListView.setVisibility(View.GONE);
        gone.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onRefresh() {
        // Refresh and load-more both reuse HttpPost, which shows the progress dialog again.
        page =1;
        HttpPost();
    }
    @Override
    public void onLoadMore() {
        page ++;
        HttpPost();
    }

}
