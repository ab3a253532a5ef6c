/*
 * Shows a list of promotional activities inside a fragment: init binds the views and posts a
 * request, and the JSON reply is parsed into OrderMe items that a FragmentAventAdapter displays. A
 * non-empty result from DataParse.jsonObject, a parse exception or a network failure shows an
 * alert and swaps the list for the empty-state layout. Tapping an item starts ActiveActivity with
 * that item's text, image, name and id as extras.
 */
package com.quadenex.activitys.wash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.ActiveActivity;
import com.quadenex.adapter.FragmentAventAdapter;
import com.quadenex.bean.OrderMe;
import com.quadenex.bean.PhoneContact;
import com.quadenex.common.BaseFragment;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动页面
 *
 */
public class FragmentEvent extends BaseFragment implements AdapterView.OnItemClickListener {

    // 根view
    private View mRootView;
    // 从服务器获取数据的请求
    private AsyncHttpClient mHttpClient;
    // 加载提示框
    private ProgressDialog mProgressDag;
    // 数据集合
    ArrayList<OrderMe> arrayList;
    private ListView mListView;
    //	活动数据适配器
    private FragmentAventAdapter adapter;
    // 联系人bean
    PhoneContact bean = new PhoneContact();
    // 顶部title
    private TextView title;
    // 影藏图片
    private ImageView back;
    private LinearLayout gone;

    /**
     * No-argument factory; the fragment reads no arguments bundle.
     */
    public static FragmentEvent create() {
        FragmentEvent fragment = new FragmentEvent();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and init runs on this root before it is returned,
        // so every view lookup goes through it.
        mRootView = inflater.inflate(R.layout.fragment_event, null, false);
        init(mRootView);
        return mRootView;
    }

    private void init(View view) {
        title = (TextView) view.findViewById(R.id.ID_TXT_TITLE);
        title.setText(R.string.events);
        back = (ImageView) view.findViewById(R.id.IMG_BACK);
        back.setVisibility(View.GONE);
        // Empty-state layout, shown in place of the list when no events are displayed.
        gone = (LinearLayout) view.findViewById(R.id.ID_TXT_INFO_NULL);
        mListView = (ListView) view.findViewById(R.id.ID_LIST_VIEW);
        mListView.setOnItemClickListener(this);

        // No dismiss listener is set, so closing this dialog leaves the request running.
        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        mHttpClient = new AsyncHttpClient();
        HttpPost();
    }

    private void HttpPost() {
        mProgressDag.show();
        mHttpClient.post(getActivity(), "http://api.example/crapid/rapid.php?", DataPackage.getActiveParam(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDag.dismiss();
                parseActiveResult(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
            }

            // Runs on the success path after the dialog is dismissed; it both parses the reply and
            // picks which screen state to show.
            private void parseActiveResult(JSONObject response) {
                Log.i("response+++++++99", "" + response);
                // A reply that comes after the fragment has left its activity has no screen to show.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // An empty string from DataParse.jsonObject means success, and the list is
                    // parsed and bound; any other value is treated as no events.
                    if (DataParse.jsonObject(response).equals("")) {

                        // The current adapter field is passed to the parser before being replaced
                        // by a new adapter over the returned list.
                        arrayList = DataParse.parseActive(response, adapter);
                        adapter = new FragmentAventAdapter(getActivity(), arrayList, 0);
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        AlertDialog.Builder alertBuild = new AlertDialog.Builder(getActivity());
                        alertBuild.setMessage(R.string.no_event);
                        alertBuild.setTitle(R.string.app_name);
                        alertBuild.setIcon(R.drawable.ic_launcher);
                        alertBuild.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // In this branch, the list is swapped for the empty-state
                                        // layout only when the user confirms the alert.
                                        mListView.setVisibility(View.GONE);
                                        gone.setVisibility(View.VISIBLE);
                                    }
                                });
                        alertBuild.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are reported with the server error code, not the network one.
                    networkError(IConstants.ERROR_SERVER);
                } catch (KernelException e) {
                    e.printStackTrace();
                    networkError(IConstants.ERROR_SERVER);
                }


            }
        });
    }

    public void networkError(int error) {
        // Callbacks can arrive after the fragment is detached; without an activity there is no
        // context to build the dialog.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(getActivity());
        alertBuild.setMessage(KernelManager.getErrorMsg(getActivity(), error));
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
        // The list is hidden and the empty state shown at once, unlike the no-events path, which
        // waits for the OK tap.
        mListView.setVisibility(View.GONE);
        gone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("---175----", "" + position);
        Intent intent = new Intent();
        // The position indexes arrayList, the list the adapter was built from; the values are sent
        // under the keys atxt, simg, aname and aid.
        intent.putExtra("atxt", arrayList.get(position).getTxt());
        intent.putExtra("simg", arrayList.get(position).getImgIntent());
        intent.putExtra("aname", arrayList.get(position).getAname());
        intent.putExtra("aid", arrayList.get(position).getArid());
        intent.setClass(getActivity(), ActiveActivity.class);
        startActivity(intent);
    }
}
