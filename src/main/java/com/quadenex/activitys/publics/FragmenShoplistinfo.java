/*
 * Shows a paged list of entries for the paramid extra and opens Fragmen_goosinfo for a tapped row.
 * init builds the list, image options, progress dialog and HTTP client, then sends the first
 * request at once. Each response goes through parseshoplist into the wrapped adapter, which
 * onItemChanged draws rows from. The page field ties the steps together: onRefresh resets it,
 * onLoadMore raises it and loadFailed lowers it after a failed request.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.common.TAdapterList;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.quadenex.listener.IAdapterItem;
import com.quadenex.listener.IAdapterList;
import com.quadenex.views.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of entries for the paramid extra. It loads the first page when opened and on refresh, and
 * appends the next page on load-more.
 */
public class FragmenShoplistinfo extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,XListView.IXListViewListener,IAdapterList {

    private AsyncHttpClient mHttpClient;
    /**
     * Taken from the param_name extra; used in the title and passed on to the detail screen.
     */
    private String mName;
    private DisplayImageOptions mImageOptions ;
    private ProgressDialog mProgressDag;
    private int page = 1;       //页码: 1 on open and refresh, one more per load-more

    /**
     * init needs both the layout and mName, so both are ready before it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_peijian_list);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mName  = intent.getStringExtra("param_name");
        init();
    }

    /**
     * Sets everything up once and then requests the first page directly; this screen has no
     * location step.
     */
    private void init() {

        TextView txtView = (TextView) findViewById(R.id.ID_TXT_TITLE);
        txtView.setText(mName+"列表");

        ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // The list wraps this adapter, so later code reaches the rows through
        // HeaderViewListAdapter.getWrappedAdapter.
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
        listView.setPullLoadEnable(true);
        TAdapterList<IAdapterItem> baseAdapter = new TAdapterList<IAdapterItem>(this, 0);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        
        mImageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.photo)
                .showImageForEmptyUri(R.drawable.photo)
                .showImageOnFail(R.drawable.photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mProgressDag = new ProgressDialog(this);
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);
        // Cancelable; a user dismissal cancels the pending requests through onDismiss.
        mProgressDag.setCancelable(true);

        mHttpClient = new AsyncHttpClient();

        HttpPost();

    }


    /**
     * Posts one page request for paramid and the current page; a JSON response goes to
     * parseshoplist, and either failure goes to loadFailed and a toast.
     */
    private void HttpPost(){     //    http 请求网络获取列表


        mProgressDag.show();
        // The id is read from the intent on every call rather than kept in a field.
        String StringE = getIntent().getStringExtra("paramid");
        Log.i("StringE",StringE.toString());
        // The request carries the page, so load-more fetches the next one.
        mHttpClient.post(this, "http://carservice.example/crapid/rapid.php?", DataPackage.getshopinfo(StringE,page),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {

                            // Dismissing here also runs onDismiss, which cancels whatever else
                            // mHttpClient still has pending.
                            mProgressDag.dismiss();
                            parseshoplist(response);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        } catch (KernelException e) {

                            e.printStackTrace();
                        }
                    }
                    @Override

                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        mProgressDag.dismiss();
                        loadFailed();
                        networkError(IConstants.ERROR_NETWORK);
                    }
                    // JsonHttpResponseHandler calls the JSONObject overload when the error body
                    // parses as JSON and this one otherwise; both do the same work.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                        mProgressDag.dismiss();
                        loadFailed();
                        networkError(IConstants.ERROR_NETWORK);

                    }
                });
    }
    /** A failed request stops the indicators as parseshoplist does; a failed load-more is asked again. */
    private void loadFailed() {
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
        listView.stopLoadMore();
        listView.stopRefresh();
        // Example: a load-more raised page to 4 and failed, so page is 3 again and the next
        // load-more asks for 4. Page 1 is never lowered.
        if (page > 1)
            page--;
    }

    /**
     * Merges a page response into the wrapped adapter and sets the load-more switch from the
     * record total.
     */
    private void parseshoplist(JSONObject tResult) throws JSONException, KernelException {

        mProgressDag.dismiss();
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
        TextView emptyView = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);

        HeaderViewListAdapter ha = (HeaderViewListAdapter) listView.getAdapter();
        TAdapterList<RequestResult.shoplistinfo> baseAdapter = (TAdapterList<RequestResult.shoplistinfo>) ha.getWrappedAdapter();
        // The first page replaces all rows, a later page (load-more) is appended to them.
        if (page == 1)
            baseAdapter.removeAll();

        // With no rows, the list hides and ID_TXT_INFO_NULL shows in its place.
        listView.setEmptyView(emptyView);
        // Adds the parsed rows to the adapter's data list in place and returns the record total
        // used below.
        int allrecords = DataParse.parseShopInFo(tResult, baseAdapter.getDataList());
        Log.i("json+liu",tResult.toString());
        Log.i("shop160",allrecords+"");

        // Example: 10 rows shown of 30 keeps load-more on; once appended pages reach 30 it turns
        // off. A count that never equals the total leaves it on.
        if (baseAdapter.getCount() == allrecords)
            listView.setPullLoadEnable(false);
        else
            listView.setPullLoadEnable(true);
        // Both are stopped because this one method ends both refresh and load-more.
        listView.stopLoadMore();
        listView.stopRefresh();
        baseAdapter.notifyDataSetChanged();

    }


    public void networkError(int errCode) {
        Toast.makeText(this, KernelManager.getErrorMsg(this, errCode),
                Toast.LENGTH_LONG).show();
    }
    /**
     * Builds a row from the shoplistinfo at this position of the wrapped adapter.
     */
    @Override
    public View onItemChanged(int position, View view, ViewGroup parent) {

        /** 定义一个ListView  通过位置获取 ListView 中的内容*/
        ListView listView = (ListView) parent;

        /** 定义一个能手动调用 ListView 中的适配器 */
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();

        /** 定义一个适配器 获取 ListView 中的内容*/
        TAdapterList<RequestResult.shoplistinfo> baseAdapter = (TAdapterList<RequestResult.shoplistinfo>) headerAdapter.getWrappedAdapter();

        /** 从上面定义的 适配器中 找出传递过来的位置 */
        RequestResult.shoplistinfo mShop = baseAdapter.getItem(position);

        /** 装载 item 中的布局元素 */
        LayoutInflater mInflater = LayoutInflater.from(this);

        // A recycled view is reused, and every field is set again below.
        if (view == null) {
            /** 找出自己定义的 item （item_order_shop xml文件 */
            view = mInflater.inflate(R.layout.item_order_shop,
                    null, false);
        }

        ImageView imgShop = (ImageView) view.findViewById(R.id.ID_IMG_SHOP);    //商户的图片

            ImageLoader.getInstance().displayImage(mShop.customimgpath, imgShop, mImageOptions);

        TextView txtProduct = (TextView) view.findViewById(R.id.ID_TXT_SHOP_NAME);
        txtProduct.setText(mShop.customname);
        TextView txtState = (TextView) view.findViewById(R.id.ID_TXT_TYPE);     //标签
        // An empty tag hides the label; otherwise it is made visible again, since a recycled view
        // may still be GONE from an earlier row.
        if (mShop.customtype.equals("")){
            txtState.setVisibility(View.GONE);
        }else {
            txtState.setVisibility(View.VISIBLE);
            txtState.setText(mShop.customtype);
        }

        TextView txtTime = (TextView) view.findViewById(R.id.ID_TXT_MONEY);
        txtTime.setText(mShop.custommoney+"");


        TextView comment = (TextView) view.findViewById(R.id.ID_TXT_COMMENT);
        comment.setText(mShop.customcomment);  //商家评论


        // txtState is reused here for the count view; the tag label was already filled above.
        txtState = (TextView) view.findViewById(R.id.ID_TXT_CRUN);      // 服务次数
        txtState.setText(mShop.customcount);


        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal of the progress dialog, including those in the response
        // handlers.
        if (mProgressDag == dialog) {
            mHttpClient.cancelAllRequests(true);
        }
    }

    /**
     * The position includes any header rows, so the item comes from the wrapping adapter; the
     * entry id, price and list name go to Fragmen_goosinfo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        /**接受一个listView的参数*/
        ListView lvProvider = (ListView) parent;
        /**接口ListView的参数 得到一个Adapter并初始化*/
        /**ListView 有一个能能手动调用的 Adapter*/
        HeaderViewListAdapter ha = (HeaderViewListAdapter) lvProvider.getAdapter();


        Intent intent = new Intent();
        /**根据传进来的参数 获取到所点击 position  有ha.getitem(position) 方法找到item 里面的内容*/

        RequestResult.shoplistinfo mShoplist = (RequestResult.shoplistinfo) ha.getItem(position);

        intent.putExtra("paramid", mShoplist.id);
        intent.putExtra("custommoney", mShoplist.custommoney);

        intent.putExtra("param_name",mName);


        intent.setClass(this, Fragmen_goosinfo.class);

        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        if (v.getId() == R.id.IMG_BACK) {
            finish();
        }

    }
    @Override
    public void onRefresh() {

        // Page 1 makes parseshoplist clear the rows before adding the response.
        page = 1;
        HttpPost();

    }
    @Override
    public void onLoadMore() {

        // The next page is requested and its rows are appended; loadFailed lowers page again if
        // the request fails.
        page++;
        HttpPost();

    }
}
