/*
 * checkUpdate posts the current version name. Any reply other than "1" is kept as the download url
 * and offered in a dialog. Accepting opens a progress dialog and starts a worker thread that
 * streams the file to external storage. The worker posts progress, finish or failure to a
 * main-thread handler, which moves the bar, launches the installer or shows the network error.
 * Cancel sets a flag that the worker checks before each read.
 */
package com.quadenex.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.data.RequestResult;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Software update: asks the server (20001) for the download url of a newer version, offers it,
 * downloads it with a progress dialog and hands the file to the package installer.
 */
public class UpdateManager {
	/**
	 * Message codes from the download thread to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private String mUrl;
	private File mApkFile;
	/**
	 * Written by the download thread and read on the handler's thread for each DOWNLOAD message.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the loop stops before its next read, and no finish message
	 * follows.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Handler() binds to the looper of the thread that builds this object. Built on the main
	 * thread, it lets the download thread's messages touch the dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				networkError(IConstants.ERROR_NETWORK);
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** Asks for the current download url; "1" means this version is up to date. */
	public void checkUpdate() {
		new AsyncHttpClient().post(mContext, "http://service.example/crapid/rapid.php?",
				DataPackage.getUpdate(KernelManager._GetObject().getMyVersionName()),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						RequestResult.shopupdate update = DataParse.parseupdate(response);
						Log.i("update", update.update);
						// Every value other than "1" is treated as the url to download.
						if (update.update.equals("1")) {
							Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
						} else {
							mUrl = update.update;
							showNoticeDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						networkError(IConstants.ERROR_NETWORK);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						networkError(IConstants.ERROR_NETWORK);
					}
				});
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		// Found before the thread starts, so DOWNLOAD messages always find the bar set.
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	/** Runs on its own thread: saves the file under download/ on the external storage. */
	private void downloadApk() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			mApkFile = new File(dir, "quadenex.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(mApkFile);
			int count = 0;
			byte[] buf = new byte[1024];
			int numread;
			// Ends when read returns 0 or -1, or when cancel was pressed; a chunk already read is
			// still written.
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				count += numread;
				// Percent of the content length: 51200 bytes read of 204800 gives (int)(0.25 *
				// 100) = 25.
				progress = (int) ((float) count / length * 100);
				mHandler.sendEmptyMessage(DOWNLOAD);
				fos.write(buf, 0, numread);
			}
			fos.close();
			is.close();
			// A cancelled download leaves the partial file and shows nothing more.
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, such as a bad url or a storage error, is reported as a network
			// error.
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// This mime type makes the system package installer handle the saved file.
		i.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private void networkError(int errorId) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(mContext);
		alertBuild.setMessage(KernelManager.getErrorMsg(mContext, errorId));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuild.create().show();
	}
}
