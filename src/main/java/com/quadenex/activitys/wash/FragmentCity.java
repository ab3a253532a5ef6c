/*
 * Shows a city picker: on creation it starts a one-shot AMap location lookup and posts a request
 * whose JSON reply is parsed into PhoneContact entries, sorted by their sort key and bound to a
 * CityAdapter. After a successful parse it builds a first-letter index, which the side letter bar
 * uses to jump the list and flash a window overlay that a Handler hides again. Tapping a city
 * saves its name under "cityName" in shared preferences and closes the screen; init reads that
 * value back on the next launch to show the last visited city. The overlay exists only after a
 * successful load, so onDestroy removes it only in that case.
 */
package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.me.MyLetterListView;
import com.quadenex.adapter.CityAdapter;
import com.quadenex.bean.PhoneContact;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelException;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 *
 */
public class FragmentCity extends Activity implements DialogInterface.OnDismissListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AMapLocationListener {  // 定位监听函数

    // 从服务器获取数据的请求
    private AsyncHttpClient mHttpClient;
    // 加载提示框
    private ProgressDialog mProgressDag;
    // 城市自定义listView
    private ListView mListView = null;
    // 适配器
    private CityAdapter adapter;
    // 联系人数组
    private ArrayList<PhoneContact> arrayList;
    // 后退,访问城市点击图片
    private ImageView back;
    // 定位城市文本
    private TextView textView;

    private MyLetterListView letterListView;

    /**
     * Maps each sort key to the position of its first entry in the sorted list; it is built in
     * parseshoplist and read by the letter bar listener.
     */
    private HashMap<String, Integer> alphaIndexer; // 索引值

    private Handler handler;

    private OverlayThread overlayThread;

    /**
     * Has the same length as the list, but holds a key only at the first position of each group
     * and null at every other position.
     */
    private String[] sections;// 获取所有联系人的每一个姓名的首字母;

    private TextView overlay;// 对话框首字母textview;

    private LinearLayout mLinearCity;

    private TextView mVisitCity;

    /**
     * Set only by initOverlay, so a null value here means the overlay window was never added.
     */
    WindowManager windowManager;

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明定位参数
    private AMapLocationClientOption locationOption = null;

    /**
     * Read when the activity is constructed, using the context from KernelManager, so it is ready
     * before init; onItemClick writes the cityName that init reads.
     */
    SharedPreferences preferenceEditor = KernelManager._GetObject().getContext()
            .getSharedPreferences("com.quadenex.shop_info", MODE_PRIVATE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        init();
    }

    private void init() {

        TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
        title.setText(R.string.city_qh);
        back = (ImageView) findViewById(R.id.IMG_BACK);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        mLinearCity = (LinearLayout) findViewById(R.id.Linear_city);
        mVisitCity = (TextView) findViewById(R.id.TXT_CITY);
        // An absent or empty cityName hides the visited-city row.
        if (!preferenceEditor.getString("cityName", "").equals("")) {
            mLinearCity.setVisibility(View.VISIBLE);
            mVisitCity.setText(preferenceEditor.getString("cityName", ""));
        } else {
            mLinearCity.setVisibility(View.GONE);
        }
        mListView = (ListView) findViewById(R.id.contact_list);
        mListView.setOnItemClickListener(this);
        letterListView = (MyLetterListView) findViewById(R.id.ContactLetterListView);
        mProgressDag = new ProgressDialog(this);
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);
        // The dialog is cancelable, so backing out of it triggers onDismiss, which cancels the
        // pending request.
        mProgressDag.setCancelable(true);

        // 创建定位客户端
        locationClient = new AMapLocationClient(this);
        // Results arrive in onLocationChanged; with setOnceLocation(true) below, a single fix is
        // requested.
        locationClient.setLocationListener(this);
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置只定位一次
        locationOption.setOnceLocation(true);

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

        // The client must exist before HttpPost runs, because HttpPost uses it together with the
        // progress dialog created above.
        mHttpClient = new AsyncHttpClient();
        HttpPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IMG_BACK: {
                finish();
            }
            break;
            default:
                break;
        }


    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        // The overlay is added straight to the window manager as a translucent, non-focusable,
        // non-touchable window, so it floats over the list without catching touches; it stays
        // invisible until a letter is touched.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);

    }

    // 访问网络
    private void HttpPost() {
        // Every response callback below dismisses this dialog, and each dismissal then runs
        // onDismiss.
        mProgressDag.show();
        mHttpClient.post(this, "http://api.example/crapid/rapid.php?", DataPackage.getRequestInce(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("----165----", "----165----");
                mProgressDag.dismiss();
                parseshoplist(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
                Log.i("----173----", "" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDag.dismiss();
                networkError(IConstants.ERROR_NETWORK);
                Log.i("----180----", "" + responseString);
            }

        });
    }

    // 解析并赋值
    private void parseshoplist(JSONObject json) {
        try {
            // Any non-empty string from DataParse.jsonObject is treated as having no usable list:
            // an alert is shown and nothing is bound, so the overlay, handler and index stay
            // unset.
            if(!DataParse.jsonObject(json).equals("")){
                AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
                alertBuild.setMessage(R.string.no_order);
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
                return;
            } else {
                // The current adapter field is handed to the parser before a new CityAdapter is
                // built around the returned list; sorting happens after that and before the
                // adapter is attached.
                arrayList = DataParse.parseCityListView(json, adapter);
                adapter = new CityAdapter(this, arrayList);
                Log.i("----188city---", "" + arrayList);
                // 按首字母排序
                Comparator comp = new Mycomparator();
                // Sorting must come before the index loop, because grouping only compares each
                // entry with its neighbour.
                Collections.sort(arrayList, comp);

                sections = new String[arrayList.size()];// 获取所有联系人的每一个姓名的首字母;

                alphaIndexer = new HashMap<String, Integer>();

                // Example: sorted keys A, A, B give alphaIndexer {A:0, B:2} and sections [A, null,
                // B].
                for (int i = 0; i < arrayList.size(); i++) {

                    String currentStr = arrayList.get(i).getContactSort();

                    // Using " " for the first entry means position 0 always starts a group, unless
                    // its key is a single space.
                    String previewStr = (i - 1) >= 0 ? arrayList.get(i - 1).getContactSort() : " ";

                    if (!previewStr.equals(currentStr)) {

                        String name = arrayList.get(i).getContactSort();

                        alphaIndexer.put(name, i);

                        sections[i] = name;
                    }
                }
                // 自己写的sortListview
                letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
                // The handler and the hide runnable are created here, before the list is bound,
                // because the letter listener uses both.
                handler = new Handler();
                overlayThread = new OverlayThread();

                initOverlay();
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (KernelException e) {
            e.printStackTrace();
        }

        Log.i("json+dev", "" + json.toString());
        // Reached after either branch and after a caught exception; the adapter is null only if no
        // list has been parsed yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void networkError(int error) {
        Toast.makeText(this, KernelManager.getErrorMsg(this, error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal of the progress dialog, including the ones in the response
        // callbacks and a user cancel; the check ignores other dialogs.
        if (mProgressDag == dialog) {
            mHttpClient.cancelAllRequests(true);
        }
    }

    // 给name与简拼 排序
    public class Mycomparator implements java.util.Comparator {
        /**
         * Casts both arguments to PhoneContact, so the list may hold only PhoneContact items. It
         * compares sort keys with an English Collator, so order follows collation rather than raw
         * char codes: "a" sorts before "B" because letter differences outweigh case.
         */
        public int compare(Object arg0, Object arg1) {
            PhoneContact map1 = (PhoneContact) arg0;
            PhoneContact map2 = (PhoneContact) arg1;
            Comparator cmp = Collator.getInstance(Locale.ENGLISH);
            return cmp.compare(map1.getContactSort(), map2.getContactSort());
        }
    }

    /**
     * Not a thread: it is a Runnable posted to handler, and its only job is to hide the overlay.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 提示框只在数据加载成功后才添加
        if (windowManager != null) {
            // Skipping this would leave the overlay attached to the window manager after the
            // activity is gone.
            windowManager.removeView(overlay);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position indexes arrayList directly, which relies on the adapter rows
        // following arrayList order.
        mLinearCity.setVisibility(View.VISIBLE);
        mVisitCity.setText(arrayList.get(position).getName());

        SharedPreferences.Editor editor = preferenceEditor.edit();
        editor.putString("cityName", arrayList.get(position).getName());

        // commit writes synchronously, so the name is stored before finish closes the screen.
        editor.commit();

        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a non-null result updates the gps text with the city of the fix.
        if (amapLocation != null) {
            textView = (TextView) findViewById(R.id.gps);
            textView.setText(amapLocation.getCity());
        }

    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            Log.i("--243----", "" + alphaIndexer.get(s));
            // Letters that have no cities have no entry and are ignored. With {A:0, B:2}, touching
            // B selects row 2 and shows sections[2], which is "B".
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);

                Log.i("--245----", "" + position);
                mListView.setSelection(position);
                overlay.setText(sections[position]);
                Log.i("--248city----", "" + sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1.5 s timer, so the overlay
                // disappears only 1.5 s after the last letter change.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

}
