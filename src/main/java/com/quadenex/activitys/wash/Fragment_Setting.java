package com.quadenex.activitys.wash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.UpdateManager;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Setting extends Activity implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    private AsyncHttpClient mHttpClient;
    private ProgressDialog mProgressDag;
    /**
     * Current version name, sent as-is in the update request.
     */
    public String update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_ting);
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {

        TextView titleView = (TextView) findViewById(R.id.ID_TXT_TITLE);
        titleView.setText(R.string.setting_001);

        ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView Copyright = (TextView) findViewById(R.id.ID_BANQUAN);
        // Joins the two strings with a newline so they show on separate lines.
        Copyright.setText(String.format("%s\n%s",
                getString(R.string.banquan), getString(R.string.chexun)));

        TextView Clear = (TextView) findViewById(R.id.ID_TXT_CLEAR_CACHE);
        Clear.setOnClickListener(this);

        TextView phone = (TextView) findViewById(R.id.ID_TXT_PHONE);
        phone.setOnClickListener(this);

        TextView About = (TextView) findViewById(R.id.ID_TXT_ABOUT);
        About.setOnClickListener(this);

        TextView Edition = (TextView) findViewById(R.id.ID_TXT_EDITION);
        Edition.setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.ID_TXT_VERSION);
        version.setText(KernelManager._GetObject().getMyVersionName());

        mHttpClient = new AsyncHttpClient();

        mProgressDag = new ProgressDialog(this);
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);
        mProgressDag.setCancelable(false);

        update = KernelManager._GetObject().getMyVersionName();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.IMG_BACK) {
            finish();
        }

        if (v.getId() == R.id.ID_TXT_CLEAR_CACHE) {

            Toast toast = Toast.makeText(getApplicationContext(), R.string.huancun,
                    Toast.LENGTH_SHORT);

            // Centers the toast on screen rather than leaving it at the default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Log.i("grejiogi", "2131361942");

        }

        if (v.getId() == R.id.ID_TXT_EDITION) {
            // Posts the stored version name. The handlers close the progress dialog and then parse
            // the reply or show a network error dialog.
            mHttpClient.post(this, "http://service.example/crapid/rapid.php?",
                    DataPackage.getUpdate(update),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            mProgressDag.dismiss();
                            parsePupdate(response);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            mProgressDag.dismiss();
                            networkError(IConstants.ERROR_NETWORK);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            mProgressDag.dismiss();
                            networkError(IConstants.ERROR_NETWORK);

                        }
                    });
        }

        // The if-blocks above and this switch are independent, so each click passes through all of
        // them; this Intent is used only by the About case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ID_TXT_PHONE:

                // show() is called first so the dialog's window exists before its content is
                // replaced with the phone layout.
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(R.layout.dialog_phone);
                alertDialog.getWindow().findViewById(R.id.dialog_verify_cancle)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                alertDialog.getWindow().findViewById(R.id.dialog_verify_go)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // does not place the call; the dialog stays open behind it.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:4000000000"));
                                startActivity(intent);
                            }
                        });
                break;

            case R.id.ID_TXT_ABOUT:
                intent.setClass(this, FragmentAbout.class);
                startActivity(intent);
                break;
        }

    }

    private void parsePupdate(JSONObject json) {

        // This local variable hides the field of the same name. An "update" value of "1" means no
        // newer version, so only a toast is shown; any other value starts UpdateManager's check.
        RequestResult.shopupdate update = DataParse.parsUpdate(json);
        Log.i("update", update.update);
        if (update.update.equals("1")) {
            Toast.makeText(this, R.string.soft_update_no, Toast.LENGTH_LONG)
                    .show();
        } else {

            UpdateManager manager = new UpdateManager(this);
            // 检查软件更新
            manager.checkUpdate();

        }
    }

    private void networkError(int errorId) {
        // Unlike the payment screen's toast, errors here appear in a dialog whose OK button only
        // closes it.
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage(KernelManager.getErrorMsg(this, errorId));
        alertBuild.setTitle(R.string.app_name);
        alertBuild.setIcon(R.drawable.ic_launcher);
        alertBuild.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alertBuild.create().show();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only mProgressDag registers this listener in this activity, so the dialog argument is
        // not checked; any dismissal stops all pending requests.
        mHttpClient.cancelAllRequests(true);

    }
}
