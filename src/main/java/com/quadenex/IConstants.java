/*
 * Holds the app-wide constants in one interface: a debug switch, SharedPreferences file names and
 * keys, broadcast actions and type codes, server endpoints, fragment tags, list-item view types,
 * error codes, car and payment type codes, and the integer message codes for requests. Classes
 * read them by name. For example, ActiveActivity opens USER_INFO as its preferences file, builds
 * share links from WEIXIN_URL plus a user id, posts to REQUEST_SERVER_URL, and reports failed
 * requests with ERROR_NETWORK.
 */
package com.quadenex;

public interface IConstants
{
	//**********定义测试标识*****开关****/
	public final static boolean DEBUG = false;
	
	//**********配置文件**********/
	public final static String CONFIG_INFO = "com.quadenex.config_info";
	
	//**********定义首次使用标识*****/
	public final static String FIRST_START = "first_start";
	/**
	 * Key under which the way the background service was started is stored.
	 */
	public final static String SERVICE_START_TYPE = "com.quadenex.service_start_type";
	//*********广播******************/
	public final static String BROADCAST_MSG = "com.quadenex.BROADCAST_MESSAGE";
	/**
	 * Extra key that carries one of the TYPE_BROADCAST_* codes below, so a single BROADCAST_MSG
	 * receiver can tell the events apart.
	 */
	public final static String TYPE_BROADCAST_MSG = "com.quadenex.TYPE_BROADCAST_MSG";
	public final static int TYPE_BROADCAST_WEIXIN_SHARE_HONGBAO = 1000;
	public final static int TYPE_BROADCAST_WEIXIN_PAY_OK = 1001;
	public final static String BROADCAST_WEIXIN_PAY = "com.quadenex";
	
	//*********网络请求地址**********/
	public final static String REQUEST_SERVER_URL = "http://service.example/crapid/rapid.php?";
	/**
	 * Both request endpoints end in "?", so a caller can append a query string directly.
	 */
	public final static String REQUEST_SERVER_IMAGE = "http://service.example/crapid/rapidimg.php?";
	/**
	 * Used as a SharedPreferences file name; ActiveActivity opens it in private mode and reads its
	 * "info" flag to decide whether the user is logged in.
	 */
	public final static String USER_INFO = "com.quadenex.shop_info";
	public final static String SUBCRIEBE_USER = "com.quadenex.subcriebe_user";
	public final static String SUBCRIEBE_SHOP_LIST = "com.quadenex.subcriebe_shop_list";
	public final static String LOCAL_CAR_INFO = "com.quadenex.local_car";
	
	//**********客户端*****标识**********/
	public final static String ORDER_FRAGMENT = "com.quadenex.order_fragmen";
	/**
	 * Tags that identify fragments.
	 */
	public final static String SETTING_FRAGMENT = "com.quadenex.setting_fragment";
	public final static String MAIN_THREAD_FRAGMENT = "com.quadenex.main_thread_fragment";
	public final static String LOGIN_REGIST_FRAGMENT = "com.quadenex.login_regist_fragment";
	public final static String CAR_BRAND_MODEL_FRAGMENT = "com.quadenex.car_brand_model_fragment";
	public final static String CITY_AREA_FRAGMENT = "com.quadenex.city_area_fragment";
	
	//***************通用固定标示********/
	public final static int LIST_ITEM_CONTENT  = 0;
	/**
	 * View-type values for list adapters: one for a normal content row and one for the trailing
	 * loading row.
	 */
	public final static int LIST_ITEM_LOADING  = 1; 
	
	/**
	 * Error codes that are passed to KernelManager.getErrorMsg to get the text shown to the user;
	 * ActiveActivity reports every failed share request as ERROR_NETWORK.
	 */
	public final static int ERROR_NETWORK = 100;
	public final static int ERROR_SERVER = 101;
	public final static int ERROR_UNKNOWN = 1001;
	
	/**
	 * A separate set of view-type values for lists with one or two text lines.
	 */
	public static final int LIST_ITEM_ONE_TEXT = 0;
	public static final int LIST_ITEM_TOW_TEXT = 1;
	public static final int SERVICE_TYPE_NETWORK_CONNECT = 1001;
	
	/**
	 * App id passed to WXAPIFactory.createWXAPI and registerApp before any WeChat share.
	 */
	public final static String WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * Car size codes.
	 */
	public final static int CAR_TYPE_5 = 1;
	public final static int CAR_TYPE_7 = 2;
	
	/**
	 * Payment method codes.
	 */
	public final static int PAY_TYPE_ALI = 1;
	public final static int PAY_TYPE_WEIXIN = 2;
	
	/**
	 * Key for the order id of a WeChat share.
	 */
	public final static String SHARE_WEIXIN_ORDERID = "com.quadenex.order_id";
	//微信分享页面链接
	public final static String WEIXIN_URL = "http://service.example/onceshare/index.php?userid=";
	
	/**
	 * Request message codes. Each value names one server operation, and the trailing comments
	 * describe some of them.
	 */
	public final static int ZCF_MSG_LOGIN_CODE = 10003;
	public final static int ZCF_MSG_DYN_LOGIN = 10004;	//验证登陆
	public final static int ZCF_MSG_EVENT = 10008;

	public final static int ZCF_MSG_USERINFO = 10006;	//获取用户信息

	public final static int ZCF_MSG_BBS = 40015;	//置换车
	public final static int ZCF_MSG_POSTMESSAGE = 40027;	//说说
	public final static int ZCF_MSG_COVER = 40028;	//投择
	public final static int ZCF_MSG_ACTIVE = 60001;	//活动

	public final static int ZCF_MSG_LOGIN = 40001;	//登陆
	public final static int ZCF_MSG_REIGST_CODE = 40002;
	public final static int ZCF_MSG_REGIST = 40003;	//注册
	public final static int ZCF_MSG_ORDER = 40004;	//获取洗车订单列表
	public final static int ZCF_MSG_ME = 40005;
	
	public final static int ZCF_MSG_USER = 40006;	//获取个人信息
	public final static int ZCF_MSG_ADDRESS = 40007;	//获取我的地址
	public final static int ZCF_MSG_ADDRESSAdd = 40008;	//添加地址
	public final static int ZCF_MSG_ADDRESSDEFAULT = 40009;	//设置默认
	public final static int ZCF_MSG_ADDRESSDELETE = 40010;	//删除地址
	public final static int ZCF_MSG_INFO = 40011;	//修改用户
	public final static int ZCF_MSG_IMAGE = 40012;	//上传头像
	public final static int ZCF_MSG_CAR = 40013;	//添加修改车辆
	public final static int ZCF_MSG_CARCLASS = 40014;	//获取车辆类型
	
	public final static int ZCF_MSG_COMMISSION = 40019;	//获取佣金
	public final static int ZCF_MSG_DETAIL = 40020;	//佣金详情
	public final static int ZCF_MSG_EXTRACT = 40025;	//提佣
	public final static int ZCF_MSG_LIKE = 40017;	//喜欢 点赞
	public final static int ZCF_MSG_COMMENT = 40016;	//评论
	public final static int ZCF_MSG_COMMENTINFO = 40032;	//获取评论信息
	public final static int ZCF_MSG_CARNAME = 40018;
	public final static int ZCF_MSG_WALLET = 40024;	//我的钱包
	public final static int ZCF_MSG_YEAR = 40023;	//可提取年份
	public final static int ZCF_MSG_SCANCODE = 40026;	//扫码
	public final static int ZCF_MSG_ORDER_COMMENT = 40029;	//洗车订单评论
	public final static int ZCF_MSG_RANKING = 40030;
	public final static int ZCF_MSG_USER_ID = 40033;	//获取用户ID
	public final static int ZCF_MSG_USERID = 40034;	//获取用户ID
	
	
	//在线商城
	public final static int ZCF_MSG_SHOP_UPDATE = 20001;	//在线商城运行更新
	/**
	 * The online-shop block mostly uses 30xxx codes.
	 */
	public final static int ZCF_MSG_EVERY_HOME = 30003;		//在线商城请求首页
	public final static int ZCF_MSG_PRODUCT = 30002;		//产品
	
	public final static int ZCF_MSG_EVERY_SPECIAL = 30004;
	public final static int ZCF_MSG_EVERY_PARTS = 30005;
	public final static int ZCF_MSG_SHOP_DETAILS = 30006;
	public final static int ZCF_MSG_CITY_LIST = 30007;

	public final static int ZCF_MSG_DISTRICT_LIST = 10008;
	public final static int ZCF_MSG_INCE_LIST = 30008;
	
	public final static int ZCF_MSG_SHOP_LIST = 30011;
	public final static int ZCF_MSG_SHOP_GOOSINFO = 30010;
	
	public final static int ZCF_MSG_SHOP_INFO = 30012;
	public final static int ZCF_MSG_SHOP_PARAMETER = 30013;
	
	public final static int ZCF_MSG_SHOP_EVALUATE = 30014;
	public final static int ZCF_MSG_SHOP_PARAMET = 30016;
	public final static int ZCF_MSG_SHOP_COMMTEN = 30017;		//订单信息

	public final static int ZCF_MSG_SHOP_MORES = 30021;
	public final static int ZCF_MSG_EVERY_BANNER = 30022;

	public final static int ZCF_MSG_SHOP_PICTURE = 30023;
	public final static int ZCF_MSG_SHOP_MORE = 30020;
	public final static int ZCF_MSG_SHOP_NAVI = 30025;
	
	/**
	 * Payment requests use 70xxx codes.
	 */
	public final static int ZCF_MSG_SHOP_PAY = 70001;	//支付
	public final static int ZCF_MSG_WEIXIN_PAY_INFO = 70006;
	public final static int ZCF_MSG_SHOP_ORDERPAY = 70004;

	public final static int ZCF_MSG_ALI_PAY = 70007;
	
	
	/**
	 * Download, apply and share requests.
	 */
	public final static int ZCF_MSG_DOWNLOAD = 50001;
	
	public final static int ZCF_MSG_APPLY = 60003;
	public final static int ZCF_MSG_SHARE = 60002;
}
