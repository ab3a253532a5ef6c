/*
 * Builds the form parameters for the app's server requests. Each public static method creates a
 * new RequestParams, puts a numeric request code under "message" plus the fields that request
 * needs, and returns it for the caller to send. Most builders read shared state from the object
 * returned by KernelManager._GetObject() while they run: the pre-login token from
 * getNoLoginedToken() and the current user id from getmInfoManager().cxuserId. Because these are
 * read per call, a builder run before the user id is set sends whatever value the info manager
 * holds at that moment. Nothing is kept between calls, and many builders also write the finished
 * parameters to the Android log.
 */
package com.quadenex.kernel;

import android.util.Log;

import com.quadenex.data.UserInfo;
import com.loopj.android.http.RequestParams;

public class DataPackage {
	private static String TAG = DataPackage.class.getSimpleName();

	/**
	 * Along with getCheckCodeParam, one of only two builders whose request code comes from the
	 * caller; the token is also passed in rather than read from KernelManager, so the result
	 * depends only on the two arguments.
	 */
	public static RequestParams getRequestCity(int mRequestCode, String mToken) {
		RequestParams params = new RequestParams();

		params.put("message", mRequestCode);// 请求码
		params.put("token", mToken);

		return params;
	}

	/**
	 * Takes no input: the code is fixed and the token is KernelManager's pre-login token, so two
	 * calls differ only if that token changed in between.
	 */
	public static RequestParams getRequestInce() {
		RequestParams params = new RequestParams();

		params.put("message", 30008);// 请求码
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		return params;
	}

	/**
	 * Sends the account and password together with the pre-login token; there is no user id, since
	 * none is needed to identify the caller here.
	 */
	public static RequestParams getLoginParam(String szAccount, String szPsw) {
		RequestParams params = new RequestParams();

		params.put("message", 40001);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("account", szAccount);
		// The password goes out as the string returned by KernelManager.getStringMD5, not as
		// typed; getRegistParam passes the password through the same call.
		params.put("password", KernelManager.getStringMD5(szPsw));

		return params;
	}

	/**
	 * The caller chooses the request code, so the same phone-number payload can be sent under
	 * different codes.
	 */
	public static RequestParams getCheckCodeParam(String szAccount, int reqcode) {
		RequestParams params = new RequestParams();

		params.put("message", reqcode);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("phone_num", szAccount);
		// The "oragin" value is "Andr" joined to KernelManager's version name; a version name of
		// 2.3 would give Andr2.3. getRegistParam builds the same value.
		params.put("oragin",
				"Andr" + KernelManager._GetObject().getMyVersionName());

		return params;
	}

	/**
	 * 一级二级列表
	 * 
	 * @return
	 */
	public static RequestParams getCode(String uid) {
		// Sends no token, unlike most builders; uid is sent under "typeid", and the user id comes
		// from the info manager instead.
		RequestParams params = new RequestParams();
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("message", 50001);
		params.put("typeid", uid);

		return params;
	}

	/***
	 * 绑定邀请人
	 * 
	 * @param info
	 * @return
	 */
	public static RequestParams getScanCodeParam(String info) {
		RequestParams params = new RequestParams();
		params.put("message", 40026);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		// info goes out as "parentid" beside the current user id, so the info manager must already
		// hold the right user id when this runs.
		params.put("parentid", info);
		return params;
	}

	/**
	 * 提佣记录
	 * 
	 * @return
	 */
	public static RequestParams getCommissionParam() {
		// This no-argument overload sends the token and user id only; the two-argument
		// getCommissionParam below uses a different code, adds year and typeid and sends no token,
		// so the two are not interchangeable.
		RequestParams params = new RequestParams();

		params.put("message", 40030);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid",KernelManager._GetObject().
				getmInfoManager().cxuserId);
		return params;
	}

	/**
	 * Sends the account as "phone_num" and the entered code as "check_code", with no password
	 * field, unlike getLoginParam.
	 */
	public static RequestParams getDynLoginParam(String szAccount, String szCode) {
		RequestParams params = new RequestParams();

		params.put("message", 10004);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("phone_num", szAccount);
		params.put("check_code", szCode);

		return params;
	}
  /***
   * 车品牌
   * @return
   */
	public static RequestParams getCarParam() {
		// Only the user id and token vary; the brand list request has no other input.
		RequestParams params = new RequestParams();
		params.put("message", 40013);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		return params;
	}

	/*****
	 * 车系别
	 * 
	 * @param pid
	 * @return
	 */
	public static RequestParams getCarClassParam(String pid) {
		// pid is sent as "carid" with the token but without a user id.
		RequestParams params = new RequestParams();

		params.put("message", 40014);
		params.put("carid", pid);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		return params;
	}

	/***
	 * 车型号
	 * 
	 * @param pid
	 * @return
	 */
	public static RequestParams getCarNameParam(String pid) {
		// Same "carid" key as getCarClassParam, but this builder also adds the current user id and
		// uses its own code.
		RequestParams params = new RequestParams();

		params.put("message", 40018);
		params.put("carid", pid);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		return params;
	}

	/**
	 * Adds the platform tag "oragin" and the numeric type as "typeid"; applyid is passed through
	 * unchanged.
	 */
	public static RequestParams getRegistParam(String szAccount,
			String szPassword, int type, String applyid) {
		RequestParams params = new RequestParams();

		params.put("message", 40003);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("account", szAccount);
		params.put("password", KernelManager.getStringMD5(szPassword));
		params.put("oragin",
				"Andr" + KernelManager._GetObject().getMyVersionName());
		params.put("typeid", type);
		params.put("applyid", applyid);

		return params;
	}

	/**
	 * Unlike the other builders, it takes the token and the id from the stored UserInfo, and sends
	 * the id under "user_id" rather than "userid"; if getUserInfo() returns null the call fails
	 * with a NullPointerException before any params exist.
	 */
	public static RequestParams getUserInfoParam() {
		UserInfo myInfo = KernelManager._GetObject().getUserInfo();
		RequestParams params = new RequestParams();

		params.put("message", 10006);
		params.put("token", myInfo.getToken());
		params.put("user_id", myInfo.getUserId());

		return params;
	}
 /****
  * 首页
  * @param city
  * @return
  */
	public static RequestParams gethome(String city) {
		// The city string is sent as given; the params are logged only after every key is set, so
		// the log shows the full request.
		RequestParams params = new RequestParams();

		params.put("message", 30003);
		Log.i("message", "30003");
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("city", city);
		Log.i("228", "" + params);

		return params;
	}
/**
 * 每日特价
 * @return
 */
	public static RequestParams getEverySpecial() {
		// Like getBannerSpecial, getHomeParts and getProductParts, it carries only the code and
		// pre-login token, so these home-page requests differ only by code.
		RequestParams params = new RequestParams();

		params.put("message", 30004);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}
/****
 *  首页banner广告
 * @return
 */
	public static RequestParams getBannerSpecial() {
		RequestParams params = new RequestParams();

		params.put("message", 30022);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}

	public static RequestParams getHomeParts() {
		RequestParams params = new RequestParams();

		params.put("message", 30005);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}
/**
 * 首页商品分类
 * @return
 */
	public static RequestParams getProductParts() {
		RequestParams params = new RequestParams();

		params.put("message", 30002);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}

	public static RequestParams getActiveParam() {
		KernelManager._GetObject().getUserInfo();

		RequestParams params = new RequestParams();

		// Carries only the code and the pre-login token.
		params.put("message", 60001);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}
/***
 * 资讯（论坛）
 * @return
 */
	public static RequestParams getBbsParam() {
		KernelManager._GetObject().getUserInfo();

		RequestParams params = new RequestParams();

		// Sends user id and token only; the log calls that follow read the info manager again and
		// leave the params unchanged.
		params.put("message", 40015);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		Log.i("userid",
				""
						+ KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		Log.i("------335---", "" + params);

		return params;
	}
/****
 * 注册验证
 * @param mPhoneNum
 * @param type
 * @return
 */
	public static RequestParams getCParam(String mPhoneNum, int type) {

		// The phone number goes under "phone", not the "phone_num" key used by getCheckCodeParam
		// and getDynLoginParam, and type goes out as "typeid".
		RequestParams params = new RequestParams();

		params.put("message", 40002);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("phone", mPhoneNum);
		params.put("typeid", type);
		Log.i("result+++++352", "" + params);

		return params;
	}

	/***
	 * 门店
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static RequestParams getshops(String paramid, String saletypeid,
			double latitude, double longitude, String cityname, int page) {

		// Sends no token. Latitude, longitude and page are passed through without range checks, so
		// out-of-range coordinates or a negative page reach the server unchanged.
		RequestParams params = new RequestParams();

		params.put("message", 30011);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("paramid", paramid);
		params.put("saletypeid", saletypeid);
		params.put("cityname", cityname);
		params.put("page", page);
		Log.i("result+++++372", "" + params);
		return params;
	}

	/***
	 * 商品详情，门店详情
	 * 
	 * @return
	 */
	public static RequestParams getshopinfo(String paramid, int page) {

		// Takes a page number like getshops, but adds the token and sends only paramid, with no
		// location or city.
		RequestParams params = new RequestParams();

		params.put("message", 30012);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", paramid);
		params.put("page", page);
		return params;
	}

	/***
	 * 全部订单
	 * 
	 * @return
	 */
	public static RequestParams getOrderParam(int id) {
		// id is the only caller input and goes out as "typeid"; the user id is taken from the info
		// manager.
		RequestParams params = new RequestParams();

		params.put("message", 40004);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("typeid", id);
		Log.i("--203RequestParams--", "" + params);

		return params;
	}
      
	/*****
	 * 订单详情
	 * @return
	 */
	public static RequestParams getOrderInfoParam(String orderid,String cbuid) {
		// orderid is sent under "ordersubid" while cbuid keeps its own name; both go with the
		// current user id and token.
		RequestParams params = new RequestParams();

		params.put("message", 40032);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("ordersubid",orderid);
		params.put("cbuid",cbuid);
		Log.i("--203RequestParams--", "" + params);

		return params;
	}

	/*****
	 * 我的界面
	 * 
	 * @return
	 */
	public static RequestParams getMeParam() {
		// Sends only the code and the user id, with no token; getuserParam below has the same
		// shape under a different code.
		RequestParams params = new RequestParams();

		params.put("message", 40005);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);

		return params;
	}

	/*****
	 * 登陆后获取会员特权
	 * 
	 * @return
	 */
	public static RequestParams getuserParam() {
		RequestParams params = new RequestParams();

		params.put("message",
				40034);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);

		return params;
	}

	/*****
	 * 收货地址
	 * 
	 * @return
	 */
	public static RequestParams getAddressParam() {
		// Lists by the current user id; getAddressAddParam, getAddressDefault and getAddressDelete
		// use the same token and user id pair.
		RequestParams params = new RequestParams();

		params.put("message", 40007);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);

		return params;
	}

	/***
	 * 获取佣金
	 * 
	 * @return
	 */
	public static RequestParams getCommissionParam(String year, String typeid) {
		// Sends year and typeid as given with the user id, and no token.
		RequestParams params = new RequestParams();
		params.put("message", 40019);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("year", year);
		params.put("typeid", typeid);

		Log.i("+++result+++", "" + params);

		return params;
	}

	/***
	 * 提现
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static RequestParams getExtractParam(String year, String month) {
		// month goes out under the short key "mh", as in getDetailParam; year and month are sent
		// as strings without parsing.
		RequestParams params = new RequestParams();
		params.put("message", 40025);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("year", year);
		params.put("mh", month);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		Log.i("========500========", "" + params);

		return params;
	}

	/****
	 * 月收入
	 * 
	 * @param typeid
	 * @return
	 */
	public static RequestParams getYearParam(String typeid) {
		// Apart from the token and user id, only typeid is sent; no year or month is included.
		RequestParams params = new RequestParams();
		params.put("message", 40023);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("typeid", typeid);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);

		return params;
	}

	/***
	 * 月收入明细
	 * 
	 * @return
	 */
	public static RequestParams getDetailParam(String Y, String M,
			String typeid) {
		// Y and M become "year" and "mh"; there is no token, unlike getExtractParam, which uses
		// the same date keys.
		RequestParams params = new RequestParams();
		params.put("message", 40020);
		params.put("year", Y);
		params.put("mh", M);
		params.put("typeid", typeid);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);

		Log.i("----321id----", "" + params);

		return params;
	}

	/*****
	 * 钱包
	 * 
	 * @return
	 */
	public static RequestParams getWalletParam() {
		// Only the user id and token are sent.
		RequestParams params = new RequestParams();
		params.put("message", 40024);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		return params;
	}

	// 帖子评论
	public static RequestParams getBBSInfoParam(String id, String comment,
			String targeid, String date) {
		// id is sent as "Bid"; targeid, comment and date pass through as the caller formatted
		// them.
		RequestParams params = new RequestParams();
		params.put("message", 40016);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("Bid", id);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("targeid", targeid);
		params.put("comment", comment);
		params.put("date", date);

		return params;
	}

	public static RequestParams getBBSlikeParam(String id, String targeid,
			String date) {
		// Sends the same keys as getBBSInfoParam except "comment", under its own code.
		RequestParams params = new RequestParams();
		params.put("message", 40017);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("Bid", id);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("targeid", targeid);
		params.put("date", date);

		return params;
	}

	/***
	 * 收获地址接口
	 * 
	 * @return
	 */
	public static RequestParams getAddressAddParam(String id, String name,
			String phone, String address, String code) {
		// id goes out as "aid" beside the contact fields; nothing is validated, so empty name or
		// phone strings are sent as they are.
		RequestParams params = new RequestParams();

		params.put("message", 40008);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("aid", id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", address);
		params.put("code", code);
		Log.i("621--------", "" + params);
		return params;
	}

	/***
	 * 设置默认地址
	 * 
	 * @param id
	 * @return
	 */
	public static RequestParams getAddressDefault(String id) {
		// id is sent as "uid" and is also the log message below; Android's Log rejects a null
		// message, so callers must pass a non-null id.
		RequestParams params = new RequestParams();
		params.put("message", 40009);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("uid", id);
		Log.i("----321id----", id);
		return params;
	}

	/***
	 * 删除地址
	 * 
	 * @param id
	 * @return
	 */
	public static RequestParams getAddressDelete(String id) {
		// Same shape and null rule as getAddressDefault, only the code differs.
		RequestParams params = new RequestParams();
		params.put("message", 40010);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("uid", id);
		Log.i("----339id----", id);
		return params;
	}

	/*****
	 * 意见反馈
	 * 
	 * @return
	 */
	public static RequestParams getUserFeedParam(String info) {
		// The feedback text is sent as "content" with the current user id.
		RequestParams params = new RequestParams();

		params.put("message", 40006);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("content", info);

		return params;
	}

	/**
	 * 发帖
	 * 
	 * @param info
	 * @return
	 */
	public static RequestParams getPostMessageParam(String info,
			String arrayList) {
		// arrayList is a single String, sent under "img" exactly as the caller built it; info goes
		// under "content".
		RequestParams params = new RequestParams();

		params.put("message", 40027);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("content", info);
		params.put("img", arrayList);
Log.i("656result", ""+params);
		return params;
	}

	/***
	 * 修改昵称
	 * 
	 * @param info
	 * @return
	 */
	public static RequestParams getInfoParam(String info) {
		// The new name is sent under "petname".
		RequestParams params = new RequestParams();

		params.put("message", 40011);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		System.out.println(KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("petname", info);

		return params;
	}

	/***
	 * 订单评论
	 * 
	 * @param info
	 * @param agree
	 * @param server
	 * @return
	 */
	public static RequestParams getCommentOrderParam(String info, float agree,
			float server, String orderid,String cbuid) {
		// agree and server are floats passed straight to put, and "typeid" is fixed at 1, so every
		// comment built here carries the same type.
		RequestParams params = new RequestParams();

		params.put("message", 40029);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("content", info);
		params.put("agree", agree);
		params.put("server", server);
		params.put("comment", orderid);
		params.put("orderid", cbuid);
		params.put("typeid", 1);
		Log.i("result+++728", "" + params);
		return params;
	}

	/**
	 * 门店详情
	 * 
	 * @param PARAMID
	 * @return
	 */
	public static RequestParams getshopinfos(String PARAMID) {

		// getshopinfos, getshopparameter and getshopevaluate build the same token plus "paramid"
		// payload and differ only in request code.
		RequestParams params = new RequestParams();

		params.put("message", 30006);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", PARAMID);

		return params;
	}

	public static RequestParams getshopparameter(String PARAMID) {

		RequestParams params = new RequestParams();

		params.put("message", 30013);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", PARAMID);

		return params;
	}

	public static RequestParams getshopevaluate(String PARAMID) {

		RequestParams params = new RequestParams();

		params.put("message", 30014);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", PARAMID);

		return params;
	}

	/***
	 * 上传头像
	 * 
	 * @param path
	 * @return
	 */
	public static RequestParams getImage(String path) {
		// path is sent as a plain string under "imgname"; no file content is attached to these
		// params.
		RequestParams params = new RequestParams();

		params.put("message", 40012);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("imgname", path);

		return params;
	}

	/***
	 * 上传发帖图片
	 * 
	 * @param path
	 * @return
	 */
	public static RequestParams getCoverImage(String path) {
		// Same shape as getImage under a different code; the user id is logged before the name is
		// added.
		RequestParams params = new RequestParams();

		params.put("message", 40028);
		params.put("userid", KernelManager._GetObject().getmInfoManager().cxuserId);
		Log.i("735change", "" + KernelManager._GetObject().getmInfoManager().cxuserId);
		params.put("imgname", path);

		return params;
	}

	/***
	 * 检查更新
	 * 
	 * @param update
	 * @return
	 */
	public static RequestParams getUpdate(String update) {
		// Sends no token or user id, only the caller's update string.
		RequestParams params = new RequestParams();
		params.put("message", 20001);
		params.put("update", update);
		Log.i("result848+++", "" + params);
		return params;

	}

	/***
	 * 商品详情，门店详情
	 * 
	 * @return
	 */
	public static RequestParams getshop(String parementid, String shopid,
			String saletypeid, String uid) {
		// parementid goes out as "paramid"; shopid, uid and saletypeid pass through unchanged.
		RequestParams params = new RequestParams();
		params.put("message", 30016);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", parementid);
		params.put("shopid", shopid);
		params.put("uid", uid);
		params.put("saletypeid", saletypeid);
		Log.i("result+++787", "" + params);
		return params;
	}

	/**
	 * 产品详情//获取商品第一条评论
	 * 
	 * @param parementid
	 * @return
	 */
	public static RequestParams getshopcommten(String parementid) {

		// Sends the product id as "paramid" with the token.
		RequestParams params = new RequestParams();
		params.put("message", 30017);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", parementid);
		return params;
	}

	/**
	 * 分类商品列表
	 * 
	 * @param parementid
	 * @return
	 */
	public static RequestParams getshopclassification(int parementid) {

		// The int argument is sent under "index", not the "paramid" key used by the other shop
		// builders.
		RequestParams params = new RequestParams();
		params.put("message", 30020);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		params.put("index", parementid);
		return params;
	}

	/****** 更多活动 */
	public static RequestParams getshopmore(String paramid) {
		// Same token plus "paramid" payload as getshopinfos, under a different code.
		RequestParams params = new RequestParams();
		params.put("message", 30021);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());
		params.put("paramid", paramid);
		return params;

	}

	/***
	 * 去支付宝付费
	 * 
	 * @return
	 */
	public static RequestParams getshoppay(int userid, String orderid,
			String money, String paramid, String number, String mSericeId,
			String saletypeid, String shopid, String cid, String infoManager,
			String colorChoose, String typeChoose) {
		// userid is a caller-supplied int here instead of the info manager's cxuserId, and no
		// token is sent; getpayweixin uses the same code but this builder adds orderid, goodsid,
		// ordernumber and the two choice fields.
		RequestParams params = new RequestParams();

		params.put("message", 70001);
		params.put("userid", userid);
		params.put("orderid", orderid);
		params.put("money", money);
		params.put("goodsid", paramid);
		params.put("ordernumber", number);
		params.put("colorChoose", colorChoose);
		params.put("typeChoose", typeChoose);
		params.put("gid", mSericeId);
		params.put("saletypeid", saletypeid);
		params.put("shopid", shopid);
		params.put("cid", cid);
		params.put("infoManager", infoManager);
		// The logged values are joined with no separators, so a userid of 5 followed by an orderid
		// of "A1" prints as "5A1".
		Log.i("result+++907", "" + userid + orderid + money + paramid + number
				+ colorChoose + typeChoose + mSericeId + saletypeid + shopid
				+ cid + infoManager);
		return params;
	}

	/**
	 * 微信支付
	 * 
	 * @return
	 */
	public static RequestParams getpayweixin(int userid, String money,
			String mSericeId, String saletypeid, String shopid, String cid,
			String infoManager) {
		// Sends the subset of getshoppay's fields that excludes order id, goods id, order number
		// and the two choices, under the same code.
		RequestParams params = new RequestParams();

		params.put("message", 70001);
		params.put("userid", userid);
		params.put("money", money);
		params.put("gid", mSericeId);
		params.put("saletypeid", saletypeid);
		params.put("shopid", shopid);
		params.put("cid", cid);
		params.put("infoManager", infoManager);

		return params;
	}

	/***
	 * 商品购买详情
	 * 
	 * @param customid
	 * @return
	 */
	public static RequestParams getgoosinfo(String customid) {
		// customid is sent as "paramid" with the token, and the params are then logged.
		RequestParams params = new RequestParams();

		params.put("message", 30010);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		params.put("paramid", customid);
		Log.i("result+++917", "" + params);
		return params;

	}

	/**
	 * 消费者须知 &厂家图片
	 * 
	 * @param customid
	 * @return
	 */
	public static RequestParams getshoppicture(String customid) {
		// Same payload as getgoosinfo under a different code.
		RequestParams params = new RequestParams();

		params.put("message", 30023);
		params.put("token",
				KernelManager._GetObject().getNoLoginedToken());

		params.put("paramid", customid);

		return params;

	}

	/*****
	 * 微信付款
	 * 
	 * @return
	 */
	public static RequestParams getWeiXinPayInfo(String shopid,
			String inforabte, String money, String userorder) {
		// userorder is sent as "ordersubid", the key getOrderInfoParam and getalipay also use; no
		// token or user id is included.
		RequestParams params = new RequestParams();

		params.put("message", 70006);

		params.put("shopid", shopid);
		params.put("inforabte", inforabte);
		params.put("ordersubid", userorder);
		params.put("money", money);
		Log.i("result+++++984", "" + params);
		return params;
	}

	/**
	 * 
	 * 店铺导航
	 * 
	 * @param shopid
	 * @return
	 * 
	 */
	public static RequestParams getshopNavi(String shopid) {
		// Only the shop id is sent, with no token.
		RequestParams params = new RequestParams();

		params.put("message", 30025);

		params.put("shopid", shopid);
		return params;

	}

	/**
	 * 活动分享
	 * 
	 * @param userid
	 * @param aid
	 * @return
	 * 
	 */
	public static RequestParams getshare(String userid, String aid) {
		// userid is a caller string here rather than the info manager's value, and aid goes out as
		// "activityid".
		RequestParams params = new RequestParams();

		params.put("message", 60002);

		params.put("userid", userid);
		params.put("activityid", aid);

		Log.i("result+++++972", "" + params);
		return params;

	}

	/**
	 * 报名
	 * 
	 * @return
	 * 
	 */
	public static RequestParams getapply(String name, String phone, String qq,
			String wechat) {
		// qq is sent under the upper-case key "QQ" and wechat under "weixin"; the four strings are
		// not validated.
		RequestParams params = new RequestParams();

		params.put("message", 60003);

		params.put("name", name);
		params.put("phone", phone);
		params.put("QQ", qq);
		params.put("weixin", wechat);

		Log.i("result+++++972", "" + params);
		return params;

	}

	/***
	 * 获取一次输入商品的状态
	 * 
	 * @return
	 * @param userid
	 */
	public static RequestParams getuserid(int userid) {
		// The user id is a caller int, sent with no token.
		RequestParams params = new RequestParams();

		params.put("message", 40033);

		params.put("userid", userid);

		Log.i("result+++++10007", "" + params);
		return params;
	}

	/**
	 * 产品生成订单
	 * 
	 * @return
	 */
	public static RequestParams getOrderGenerated(int userid,
			String money, String paraid, String orderNumber,
			String mSericeId, String saletypeid, String shopid, String cid,
			String infoManager, String colorChoose, String typeChoose) {
		// Carries the same fields as getshoppay except orderid, under its own code, and the user
		// id again comes from the caller.
		RequestParams params = new RequestParams();

		params.put("message", 70004);
		params.put("userid", userid);
		params.put("money", money);
		params.put("goodsid", paraid);
		params.put("ordernumber", orderNumber);
		params.put("colorChoose", colorChoose);
		params.put("typeChoose", typeChoose);
		params.put("gid", mSericeId);
		params.put("saletypeid", saletypeid);
		params.put("shopid", shopid);
		params.put("cid", cid);
		params.put("infoManager", infoManager);

		// This log line is built from the arguments, not from params, so it shows each key name
		// next to its value.
		Log.i("result+++1064", "message="
				+ 70004 + "userid=" + userid + "money="
				+ money + "goodsid =" + paraid + "ordernumber=" + orderNumber
				+ "colorChoose=" + colorChoose + "typeChoose=" + typeChoose
				+ "mSericeId=" + "gid=" + mSericeId + "saletypeid="
				+ saletypeid + "shopid=" + shopid + "cid=" + cid
				+ "infoManager=" + infoManager);

		return params;
	}

	/**
	 * 支付宝校验
	 * 
	 * @param orderid
	 * @param ordersubid
	 * @return
	 */
	public static RequestParams getalipay(String orderid, String ordersubid) {
		// Sends only the two order ids, with no token or user id.
		RequestParams params = new RequestParams();

		params.put("message", 70007);
		params.put("orderid", orderid);
		params.put("ordersubid", ordersubid);

		Log.i("result", "" + params);

		return params;
	}

}
