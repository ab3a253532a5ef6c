/*
 * Opens the camera once the preview surface exists and asks for one preview frame at a time,
 * handing each frame to a background decode thread. Results return to a main-thread handler, which
 * either posts the decoded text to the server or requests the next frame. Auto-focus reschedules
 * itself through the same handler. The camera is released in onPause and reopened in onResume,
 * while the decode thread lives from onCreate to onDestroy.
 */
package com.quadenex.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.DataParse;
import com.quadenex.kernel.KernelManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Scans an inviter's QR code: the camera's preview frames are decoded with ZXing on a decode
 * thread, and the text found (the inviter's id) is bound to the user with 40026, whose info is
 * shown. A bound inviter closes the screen; otherwise scanning goes on.
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {

	private Camera mCamera;
	private boolean hasSurface;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private ProgressDialog mProgressDag;
	private AsyncHttpClient mHttpClient;

	/**
	 * Main-thread hub of the scan loop. A success posts the text; a failure or a restart request
	 * asks for a new frame; auto_focus refocuses only while a camera is open.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				HttpPost((String) msg.obj);
			} else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
				requestFrame();
			} else if (msg.what == R.id.auto_focus && mCamera != null) {
				mCamera.autoFocus(MipcaActivityCapture.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TextView title = (TextView) findViewById(R.id.textview_title);
		title.setText(R.string.scan_text);
		findViewById(R.id.button_back).setOnClickListener(this);
		mProgressDag = new ProgressDialog(this);
		mProgressDag.setMessage(getString(R.string.loading));
		mHttpClient = new AsyncHttpClient();
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		// Decoding runs on this thread's looper so ZXing work stays off the UI thread; the frame
		// travels in obj and its size in arg1 and arg2.
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface already exists, as on return from pause, the camera opens at once;
		// otherwise opening waits for surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending refocus requests so the focus cycle stops with the camera.
		mHandler.removeMessages(R.id.auto_focus);
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDecodeThread.quit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera once per surface; surfaceDestroyed clears the flag so a new surface
		// opens it again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// Any open or preview failure leaves mCamera null, so requestFrame and the focus
			// handler do nothing, and shows an alert whose OK closes the screen.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.i("MipcaActivityCapture", "camera: " + e);
			mCamera = null;
			AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
			alertBuild.setMessage("相机打开失败，请检查相机权限");
			alertBuild.setTitle(R.string.app_name);
			alertBuild.setIcon(R.drawable.ic_launcher);
			alertBuild.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertBuild.create().show();
			return;
		}
		// Starts the first frame request and the first focus; onAutoFocus then keeps the focus
		// cycle going.
		requestFrame();
		mCamera.autoFocus(this);
	}

	/**
	 * A one-shot callback delivers only the next frame. A new one is asked for only after the last
	 * was decoded or rejected, so at most one frame waits for decoding.
	 */
	private void requestFrame() {
		if (mCamera != null) {
			mCamera.startPreview();
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Refocuses 1500 ms after each focus ends, whether or not it succeeded, until onPause
		// removes the pending message.
		mHandler.sendEmptyMessageDelayed(R.id.auto_focus, 1500);
	}

	/** Runs on the decode thread: the frame's luminance (NV21's first plane) read as a QR code. */
	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// The crop is the whole frame, with no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			Log.i("MipcaActivityCapture", "no code in frame");
		}
		if (text != null) {
			mHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void HttpPost(String parentid) {
		Log.i("MipcaActivityCapture", "scanned: " + parentid);
		mProgressDag.show();
		// No frame is requested while the request runs; scanning resumes only from the reply
		// dialog.
		mHttpClient.post(this, IConstants.REQUEST_SERVER_URL, DataPackage.getScanCodeParam(parentid),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						// A state of 1 in the reply means the inviter is bound; the parsed message
						// is shown either way.
						showInfo(DataParse.parseObject(response), response.optInt("state") == 1);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						// Both failure overloads show the network error as not bound, so OK
						// resumes scanning.
						showInfo(KernelManager.getErrorMsg(MipcaActivityCapture.this, IConstants.ERROR_NETWORK), false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						showInfo(KernelManager.getErrorMsg(MipcaActivityCapture.this, IConstants.ERROR_NETWORK), false);
					}
				});
	}

	/** Shows the reply; OK closes the screen once the inviter is bound, else scans again. */
	private void showInfo(String info, final boolean bound) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
		alertBuild.setMessage(info);
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		// Not cancelable, so only the OK button resumes scanning or closes the screen.
		alertBuild.setCancelable(false);
		alertBuild.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (bound) {
					finish();
				} else {
					mHandler.sendEmptyMessage(R.id.restart_preview);
				}
			}
		});
		alertBuild.create().show();
	}
}
