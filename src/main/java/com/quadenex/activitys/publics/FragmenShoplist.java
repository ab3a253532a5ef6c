/*
 * Shows a paged shop list and sends every request with the position from a single location fix.
 * init wires up the list, the search bar, two sort buttons and the location client.
 * onLocationChanged then calls HttpPost, parseshoplist merges each response into the wrapped
 * adapter, and onItemChanged draws the rows from that adapter. The page field is shared state:
 * refresh, search, sort and leaving search mode set it to 1 before HttpPost, load-more raises it,
 * and loadFailed lowers it again. Tapping a row opens FragmenBusinessl with the shop and the
 * coordinates as extras.
 */
package com.quadenex.activitys.publics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
 * Shop list for the item id passed in the intent. A single location fix starts the first request.
 * Refresh, search, sort and leaving search mode request the first page again and rebuild the whole
 * list; load-more requests the next page and appends it.
 */
public class FragmenShoplist extends Activity implements View.OnClickListener,AMapLocationListener,
        AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,XListView.IXListViewListener, IAdapterList{

    private final static String TAG = "FragmenShoplist";


    private AsyncHttpClient mHttpClient;        //    请求http

    /**
     * Item id from the paramid extra; it goes into every list request and is handed on as shopid
     * when a row is opened.
     */
    private String Stringid;      //接收上一个页面id
    private String mName;         //接收上一个页面的item名字
    private DisplayImageOptions mImageOptions ;      //   获取网络图片
    private ProgressDialog mProgressDag;        //加载等待框

    private TextView  searchBtn;                //搜索按钮
    private EditText search;                    // 输入框
    /**
     * From the saletypeid extra; it goes into every request and is passed on unchanged to the next
     * screen.
     */
    private String saletypeid;               // 接收上一次请求item项的id

     /**
      * init assigns it twice, so it ends up holding the BTN_TUHAO button; onClick tells the two
      * buttons apart by view id, not through this field.
      */
     private RadioButton MrooeView;               //单选按钮
    /**
     * Search text: read from the field in onResume and on a search tap, cleared when search mode
     * is left, and passed only to DataParse.parseshoplist.
     */
    private String mSearchInfo;                //搜索输入框
    private LinearLayout mLinSearch;            //隐藏搜索框
    private String MCityName;
    private int page = 1;                       //页码: 1 for a new list, one more per load-more
    /**
     * Both stay 0.0 until onLocationChanged stores a successful fix, so a refresh pulled before
     * then sends 0.0 coordinates.
     */
    public double  latitude;
    public double  longitude;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;


    /**
     * The layout and the extras are set up before init, because init looks up its views with
     * findViewById and uses mName for the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shop_list);

        Intent intent =  getIntent();
        Stringid  =  intent.getStringExtra("paramid");    //接收上一页传过来的Item 项的ID
        mName  =  intent.getStringExtra("param_name");
        saletypeid =  intent.getStringExtra("saletypeid");

        MCityName  =  intent.getStringExtra("cityName");
        super.onCreate(savedInstanceState);
        init();

    }
    /**
     * Wires every view and helper once; the first list request is not sent here but from
     * onLocationChanged, after startLocation delivers a fix.
     */
    private void init() {

        TextView txtView = (TextView) findViewById(R.id.ID_TXT_TITLE);

        txtView.setText(mName + "商家列表");

        ImageView back = (ImageView) findViewById(R.id.IMG_BACK);           //###返回上一页
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView rightImg = (TextView) findViewById(R.id.RIGHT_TITLE);     //###搜索按钮
        rightImg.setVisibility(View.VISIBLE);

        rightImg.setOnClickListener(this);


        mLinSearch = (LinearLayout) findViewById(R.id.Linear_layout);       //   隐藏搜索框
        // The search bar starts hidden; the RIGHT_TITLE tap shows it and the back handling hides
        // it again.
        mLinSearch.setVisibility(View.GONE);



        // The list wraps the adapter set here, which is why parseshoplist and onItemChanged reach
        // it through HeaderViewListAdapter.getWrappedAdapter.
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
        listView.setPullLoadEnable(true);
        TAdapterList<IAdapterItem> baseAdapter = new TAdapterList<IAdapterItem>(this, 0);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        search = (EditText) findViewById(R.id.EDIT_SEARCH);                 //搜索输入框

        searchBtn  =(TextView)findViewById(R.id.TXT_SEARCH);
        searchBtn.setOnClickListener(this);

       MrooeView = (RadioButton) findViewById(R.id.BTN_JINGJI);
       MrooeView.setOnClickListener(this);

        MrooeView = (RadioButton) findViewById(R.id.BTN_TUHAO);
        MrooeView.setOnClickListener(this);

        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);

        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        // The option is applied before startLocation; with setOnceLocation(true) the client
        // reports a single result to onLocationChanged.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();


        // The placeholder photo shows while an image loads, for an empty path and on failure;
        // loaded images are cached in memory and on disk so scrolled rows reuse them.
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
        // Cancelable, so the user can dismiss it with back; onDismiss then cancels the pending
        // requests.
        mProgressDag.setCancelable(true);

        mHttpClient = new AsyncHttpClient();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FragmenShoplist151","onResume");
        // Picks up any text left in the search field when the screen comes back, so the next parse
        // filters by it.
        mSearchInfo = search.getText().toString().trim();
        Log.i("mSearchInfo   153 ",mSearchInfo);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix (error code other than 0) has no position: it is reported and no request
        // is sent with it. Every later request reuses these coordinates because the option asks
        // for a single location.
        if (aMapLocation.getErrorCode() != 0) {
            Toast.makeText(this, aMapLocation.getErrorInfo(), Toast.LENGTH_LONG).show();
            return;
        }
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
        Log.i("longitude", longitude+"");
        Log.i("latitude", latitude+"");

        HttpPost();
    }

    /**
     * Sends one page request built from the item id, saletypeid, coordinates, city name and
     * current page; success goes to parseshoplist, and either failure goes to loadFailed and a
     * network toast.
     */
    private void HttpPost(){     //    http 请求网络获取列表


        // Shown for every request and dismissed by the handlers; if the user dismisses it instead,
        // onDismiss cancels the request.
        mProgressDag.show();
        Log.i("StringE",saletypeid);
        // The parameters carry the page number but no search text. The search text only reaches
        // DataParse.parseshoplist.
        mHttpClient.post(this, "http://carservice.example/crapid/rapid.php?", DataPackage.getshops(Stringid,saletypeid,latitude,longitude,MCityName,page),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // 包含 请求的 商家列表
                        try {

                            // This dismissal also reaches onDismiss, which cancels any other
                            // request still pending on mHttpClient.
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
                        Log.i("FragmenShoplist191",""+response);
                        networkError(IConstants.ERROR_NETWORK);
                    }
                    // JsonHttpResponseHandler calls the JSONObject overload when the error body
                    // parses as JSON and this one otherwise; both do the same work.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                        mProgressDag.dismiss();
                        loadFailed();
                        Log.i("FragmenShoplist198",""+response);
                        networkError(IConstants.ERROR_NETWORK);

                    }
                });
    }
    /** A failed request stops the indicators as parseshoplist does; a failed load-more is asked again. */
    private void loadFailed() {
        // Example: a load-more raised page from 2 to 3; if it fails, page returns to 2, so the
        // next load-more asks for page 3 again. Page 1 is never lowered.
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
        listView.stopLoadMore();
        listView.stopRefresh();
        if (page > 1)
            page--;
    }

    /**
     * Merges a page response into the adapter: clears it for page 1, adds the parsed rows, sets
     * pull-to-load from the record total and stops both indicators.
     */
    private void parseshoplist(JSONObject tResult) throws JSONException, KernelException {
        mProgressDag.dismiss();

        Log.i("208++++++",""+tResult);
        XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
         TextView emptyView = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);

        // The list wraps the adapter from init, so the rows live in the wrapped TAdapterList.
        HeaderViewListAdapter ha = (HeaderViewListAdapter) listView.getAdapter();
        TAdapterList<RequestResult.shoplist> baseAdapter = (TAdapterList<RequestResult.shoplist>) ha.getWrappedAdapter();
        // The first page replaces the rows, a later page (load-more) is appended to them.
        if (page == 1)
            baseAdapter.removeAll();

        // With an empty adapter the list hides itself and shows ID_TXT_INFO_NULL instead; onClick
        // and onKeyDown rely on this when they test which of the two is visible.
        listView.setEmptyView(emptyView);
        // Adds the response's rows to the adapter's data list in place, passing the search text
        // along, and returns the record total used for the load-more switch below.
        int allrecords = DataParse.parseshoplist(tResult, baseAdapter.getDataList(),mSearchInfo);

        RequestResult.shoplist emptyShop  = new RequestResult.shoplist();

           if (emptyShop.Servicetypeid ==null){
               RadioGroup group=(RadioGroup)findViewById(R.id.group);
               group.setVisibility(View.GONE);
           } else{        RadioGroup  group=(RadioGroup)findViewById(R.id.group);
               group.setVisibility(View.VISIBLE);

           }



        // Example: with 20 rows loaded and 25 records in total, load-more stays on; once the next
        // page brings the count to 25 it turns off. If the two counts never meet exactly, it stays
        // on.
        if (baseAdapter.getCount() == allrecords)
            listView.setPullLoadEnable(false);
        else
            listView.setPullLoadEnable(true);
        // Both indicators are stopped because this method ends either a refresh or a load-more and
        // does not know which one.
        listView.stopLoadMore();
        listView.stopRefresh();
        // Runs last, after DataParse has changed the data list in place.
        baseAdapter.notifyDataSetChanged();

    }
    public void networkError(int errCode) {
        Toast.makeText(this, KernelManager.getErrorMsg(this, errCode),
                Toast.LENGTH_LONG).show();
    }
    /**
     * Builds one row; the position indexes the wrapped adapter, whose rows are shoplist objects.
     */
    @Override
    public View onItemChanged(int position, View view, ViewGroup parent) {


        /** 定义一个ListView  通过位置获取 ListView 中的内容*/
         ListView listView = (ListView) parent;

        /** 定义一个能手动调用 ListView 中的适配器 */
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();

        /** 定义一个适配器 获取 ListView 中的内容*/
         TAdapterList<RequestResult.shoplist> baseAdapter = (TAdapterList<RequestResult.shoplist>) headerAdapter.getWrappedAdapter();

        /** 从上面定义的 适配器中 找出传递过来的位置 */
        RequestResult.shoplist mShop = baseAdapter.getItem(position);

        /** 装载 item 中的布局元素 */
        LayoutInflater mInflater = LayoutInflater.from(this);

        // A recycled row view is reused and only a missing one is inflated; every field below is
        // set again, so no values from an earlier row remain.
        if (view == null) {
            /** 找出自己定义的 item （item_order_shopinfo xml文件 */
            view = mInflater.inflate(R.layout.item_order_shopinfo,
                    null, false);
        }

         ImageView imgShop = (ImageView) view.findViewById(R.id.ID_IMG_SHOP);    //商户的图片

        try{
            // Errors from the image loader are caught, so one bad image does not stop the row from
            // being built.
            ImageLoader.getInstance().displayImage(mShop.customimgpath, imgShop, mImageOptions);
            //image ID mShop对应的图片   显示图片
        }catch(Exception e){
            e.printStackTrace();
        }

        TextView txtShopName = (TextView) view.findViewById(R.id.ID_TXT_SHOP_NAME); //商家名称
        txtShopName.setText(mShop.customname);      //找到商家的名字

        RatingBar ratScore = (RatingBar) view.findViewById(R.id.ID_RATING_SCORE); //商家的评分
        ratScore.setRating(mShop.score);

        TextView txtMoney = (TextView) view.findViewById(R.id.ID_TXT_MONEY);      //商家价格
        txtMoney.setText(mShop.custommoney+"");

        TextView txtCount = (TextView) view.findViewById(R.id.TXT_COUNT);    // 销量
        txtCount.setText(mShop.salenum);
        Log.i("json+++++277",mShop.salenum);

        TextView txtAddress= (TextView) view.findViewById(R.id.ID_TXT_ADDRESS);  //获取地址
        txtAddress.setText(mShop.customaddr);

        /**
         * 距离
         */
        TextView mtxtCrun = (TextView)view.findViewById(R.id.ID_TXT_CRUN);
        mtxtCrun.setText(mShop.custominterval);

        //如果没有数据就不显示
        TextView mtKm = (TextView) view.findViewById(R.id.ID_TXT_KM);
        /**
         * 判断接收的值   如果没有匹配的信息 就把上面的KM 隐藏掉
         */
            if (mShop.custominterval.equals("null")){
                // The distance unit is hidden when the server sent the literal text null as the
                // distance, and shown again otherwise because the view may be recycled.
                mtKm.setVisibility(View.GONE);
            } else {
                mtKm.setVisibility(View.VISIBLE);
            }

        return view;
    }


    @Override
    public void onRefresh() {

        // Pull-to-refresh: restarting at page 1 makes parseshoplist replace the rows instead of
        // appending.
        page = 1;
        HttpPost();

    }
    @Override
    public void onLoadMore() {

        // Load-more: the next page number is sent and parseshoplist appends its rows; loadFailed
        // steps it back if the request fails.
        page++;
        HttpPost();

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the progress dialog triggers cancellation; this runs on every dismissal of it, not
        // just when the user cancels.
        if (mProgressDag == dialog) {
            mHttpClient.cancelAllRequests(true);
        }
    }

    /**
     * Opens FragmenBusinessl for the tapped shop. The position counts any header rows, so the item
     * is taken from the wrapping adapter, which maps past them.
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

        RequestResult.shoplist mShoplist = (RequestResult.shoplist) ha.getItem(position);

        // The shop's own id travels as paramid, while this screen's item id moves to shopid.
        intent.putExtra("paramid", mShoplist.customid);
        intent.putExtra("shopid", Stringid);
        intent.putExtra("custommoney", mShoplist.custommoney);

        intent.putExtra("param_name",mName);
        intent.putExtra("saletypeid", saletypeid  );       //  获取上一个页面传过来的服务类型ID

        // These are the coordinates of the single fix, or 0.0 if none arrived.
        intent.putExtra("longitude",longitude  );       //  获取经度
        intent.putExtra("score",mShoplist.score);       //  商家评分
        intent.putExtra("latitude",latitude  );       //  获取纬度

        intent.setClass(this,FragmenBusinessl.class );

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
         // Back arrow: closes the screen in list mode; otherwise it leaves search mode and reloads
         // the first page without a search filter.
         if (v.getId() == R.id.IMG_BACK){
            TextView txtInfoernull = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);         //没有信息
            XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
            //listview为null或者显示的null 值直接关闭

        if (listView.getVisibility() ==View.VISIBLE || txtInfoernull.getVisibility()==View.VISIBLE ){

            // In list mode one of the two is always visible, since the empty view replaces the
            // list when it has no rows; both are hidden only while the search bar is open.
            finish();
         }else{
           //隐藏输入框listview显示

            TextView rightImg = (TextView) findViewById(R.id.RIGHT_TITLE);     //###搜索按钮

            rightImg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            mLinSearch.setVisibility(View.GONE);       //点击返回键隐藏搜索框
            //返回上一页启动数据更新
            mSearchInfo = "";
            Log.i("mSearchInfo   348 ",mSearchInfo);
            page = 1;
            HttpPost();

         }

     }

        // The sort buttons and the search controls are tested in separate if statements, but a
        // view has one id, so each tap runs one branch.
        if (v.getId()==R.id.BTN_JINGJI){

            showBySort("2");

        }else if (v.getId() == R.id.BTN_TUHAO){

            showBySort("1");
        }


        // Enters search mode: the title button, the list and the empty-info text are all hidden,
        // which is the state the back handling treats as search mode.
        if (v.getId() == R.id.RIGHT_TITLE){
          //隐藏按钮 显示输入框
            TextView rightImg = (TextView) findViewById(R.id.RIGHT_TITLE);     //###搜索按钮
            rightImg.setVisibility(View.GONE);
            mLinSearch.setVisibility(View.VISIBLE);
            //隐藏输入框listview显示
            XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
            listView.setVisibility(View.GONE);
            //不让提示性文字显示
            TextView textView = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);
            textView.setVisibility(View.GONE);
        }
         if (v.getId() == R.id.TXT_SEARCH) {

             mSearchInfo  = search.getText().toString().trim();
             Log.i("mSearchInfo   352 ",mSearchInfo);
             // An empty query shows a dialog, sends nothing and leaves search mode open; because
             // of trim(), a query of only spaces counts as empty.
             if (mSearchInfo ==null || mSearchInfo.equals("") ){
                 Log.i("mSearchInfo   364 ",mSearchInfo);
                 AlertDialog.Builder builder = new AlertDialog.Builder(this);
                 builder.setMessage(R.string.login_001);
                 builder.setTitle(R.string.app_name);
                 builder.setIcon(R.drawable.ic_launcher);
                 builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {

                         dialog.dismiss();
                     }
                 });
                 builder.create().show();


             }else{

                 ///显示按钮 隐藏输入框
                 TextView rightImg = (TextView) findViewById(R.id.RIGHT_TITLE);     //###搜索按钮
                 rightImg.setVisibility(View.VISIBLE);
                 mLinSearch.setVisibility(View.GONE);
                 //显示listview 内容
                 XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
                 listView.setVisibility(View.VISIBLE);

                 // Search results start over from page 1 and replace the current rows; the text
                 // reaches the parser through mSearchInfo.
                 page = 1;
                 HttpPost();
             }


         }
    }


    /**
     * Shows the progress dialog and reloads page 1, so the current rows are replaced.
     */
    private void showBySort(String mOrder) {

        mProgressDag.show();
        page = 1;
        HttpPost();

    }

    /**
     * The hardware back key repeats the back-arrow logic, but after leaving search mode it returns
     * true so the system does not also close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            TextView txtInfoernull = (TextView) findViewById(R.id.ID_TXT_INFO_NULL);         //没有信息
            XListView listView = (XListView) findViewById(R.id.ID_SHOP_LIST);
            //listview为null或者显示的null 值直接关闭
            if (listView.getVisibility() ==View.VISIBLE || txtInfoernull.getVisibility()==View.VISIBLE ){

                finish();
            }else{
                //隐藏输入框listview显示

                TextView rightImg = (TextView) findViewById(R.id.RIGHT_TITLE);     //###搜索按钮
                rightImg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                mLinSearch.setVisibility(View.GONE);       //点击返回键隐藏搜索框
                //返回上一页启动数据更新
                mSearchInfo = "";
                Log.i("mSearchInfo   429 ",mSearchInfo);
                page = 1;
                HttpPost();
                return true;
            }
        }
        // Other keys, and the back key after finish(), fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }



}
