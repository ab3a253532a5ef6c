package com.quadenex.kernel;

import java.security.MessageDigest;
import java.util.regex.Pattern;

import android.content.Context;
import android.util.Log;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.data.RequestResult;
import com.quadenex.data.UserInfo;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app-wide state: the application Context, the database, the logged-in user and the WeChat
 * API. QuadenexApplication calls init before any screen exists.
 */
public class KernelManager {

	private static final String PHONE = "^(((13[0-9])|(15([0-9]))|(18[0-9])|(17[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";

	private static final String NO_LOGINED_TOKEN = "quadenex_android";

	private static KernelManager mKernelManager;

	private Context mContext;

	private DatabaseHelper mDatabaseHelper;

	private RequestResult.InfoManager mInfoManager;

	private IWXAPI mWeiXinApi;

	public static KernelManager _GetObject() {
		if (mKernelManager == null) {
			mKernelManager = new KernelManager();
		}
		return mKernelManager;
	}

	/** Gives the kernel the application Context, opens the database and restores the saved user. */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		mDatabaseHelper = new DatabaseHelper(mContext);
		mWeiXinApi = null;
		mInfoManager = RequestResult.InfoManager.getLocalUser();
	}

	public Context getContext() {
		return mContext;
	}

	public DatabaseHelper getDatabaseHelper() {
		return mDatabaseHelper;
	}

	public UserInfo getUserInfo() {
		return UserInfo.getLoginedUser();
	}

	/** The logged-in user; an InfoManager with id 0 when nobody is logged in. */
	public RequestResult.InfoManager getmInfoManager() {
		if (mInfoManager == null) {
			return new RequestResult.InfoManager(0);
		}
		return mInfoManager;
	}

	/** Keeps the user and saves it to the preferences; null logs out. */
	public void setmInfoManager(RequestResult.InfoManager infoManager) {
		mInfoManager = infoManager;
		if (infoManager != null) {
			infoManager.save();
		}
	}

	public String getNoLoginedToken() {
		return NO_LOGINED_TOKEN;
	}

	public String getMyVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.i("KernelManager", "no version name: " + e);
			return "";
		}
	}

	/** The text of R.string.error_CODE, or unknown_error when there is no such string. */
	public static String getErrorMsg(Context ctx, int code) {
		int id = ctx.getResources().getIdentifier("error_" + code, "string", ctx.getPackageName());
		return ctx.getString(id != 0 ? id : R.string.unknown_error);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String getStringMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isPhoneNum(String s) {
		return s != null && Pattern.compile(PHONE).matcher(s).matches();
	}

	public static int string2Int(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private IWXAPI getWeiXinApi() {
		if (mWeiXinApi == null) {
			mWeiXinApi = WXAPIFactory.createWXAPI(mContext, IConstants.WEIXIN_ID, false);
			mWeiXinApi.registerApp(IConstants.WEIXIN_ID);
		}
		return mWeiXinApi;
	}

	public void payByWeiXin(PayReq req) {
		getWeiXinApi().sendReq(req);
	}

	public boolean isWeiXinSupportTimeLine() {
		return getWeiXinApi().getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	/** Shares a link to the WeChat moments (timeline). */
	public void shareWeiXinMessage(String url, String title, String description) {
		shareWeiXinLinkMessage(url, title, description, SendMessageToWX.Req.WXSceneTimeline);
	}

	/** Shares a link to the given WeChat scene (0: a chat). */
	public void shareWeiXinLinkMessage(String url, String title, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		getWeiXinApi().sendReq(req);
	}
}
