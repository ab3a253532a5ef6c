/*
 * Converts the server's JSON replies into strings, bean objects and list items for the app's
 * screens, with one static parser per reply shape. No state is kept between calls: each method
 * either returns a new object or list, or appends items to a caller-supplied AdapterList or List
 * and then returns an integer field of the reply such as day_shouye. Status handling differs by
 * group: some methods read state and return its info text, some read error and pass back or throw
 * codes, and the others check no status at all. Beyond logging, two methods reach outside the
 * reply: parseRegister hands a new InfoManager to KernelManager, and parseAddress saves the raw
 * reply in SharedPreferences.
 */
package com.quadenex.kernel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quadenex.activitys.me.CnToSpell;
import com.quadenex.adapter.CarAdapter;
import com.quadenex.adapter.CarClassAdapter;
import com.quadenex.adapter.CityAdapter;
import com.quadenex.adapter.CommissionDetailAdapter;
import com.quadenex.adapter.FragmentAventAdapter;
import com.quadenex.adapter.FragmentBBSAdapter2;
import com.quadenex.adapter.FragmentCommissionAdapter;
import com.quadenex.adapter.FragmentWalletAdapter;
import com.quadenex.adapter.GridViewAdapter;
import com.quadenex.adapter.MeOrderAdapter;
import com.quadenex.adapter.ProductAllAdapter;
import com.quadenex.bean.BBSInfo;
import com.quadenex.bean.Commission;
import com.quadenex.bean.OrderMe;
import com.quadenex.bean.PhoneContact;
import com.quadenex.bean.ProductBean;
import com.quadenex.bean.partsBean;
import com.quadenex.common.AdapterList;
import com.quadenex.data.CityInfo.DistrictInfo;
import com.quadenex.data.RequestResult.EverySpecial;
import com.quadenex.data.RequestResult.InfoManager;
import com.quadenex.data.RequestResult.ProjectClass;
import com.quadenex.data.RequestResult.Projectmoer;
import com.quadenex.data.RequestResult.ProvinceInfo;
import com.quadenex.data.RequestResult.ShopPaeter;
import com.quadenex.data.RequestResult.ShopParts;
import com.quadenex.data.RequestResult.ShopPhoto;
import com.quadenex.data.RequestResult.Shopgoosinfo;
import com.quadenex.data.RequestResult.homeIcon;
import com.quadenex.data.RequestResult.shopcommentlist;
import com.quadenex.data.RequestResult.shopcshoptlist;
import com.quadenex.data.RequestResult.shopfuwu;
import com.quadenex.data.RequestResult.shopinfofuwo;
import com.quadenex.data.RequestResult.shoplist;
import com.quadenex.data.RequestResult.shoplistinfo;
import com.quadenex.data.RequestResult.shoporder;
import com.quadenex.data.RequestResult.shoppicture;
import com.quadenex.data.RequestResult.shopslist;
import com.quadenex.data.RequestResult.shopupdate;
import com.quadenex.data.RequestResult.userhome;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static, so callers use DataParse.method(...) without creating an instance.
 */
public class DataParse {
	private static final String TAG = "DataParse";
	/**
	 * Parses the raw response text and returns its info field whatever state holds. Unparsable
	 * text, a missing state, or a missing info when state is not 1 all end in the outer catch and
	 * yield "". Example: {"state":0,"info":"busy"} returns "busy".
	 */
	public static String parseUpload(String response){//静态方法 
		
		String  errormsg ="";
		 try {
			JSONObject jsonstate =new JSONObject(response);
			int error = jsonstate.getInt("state");
		
				// Both branches read the same key; they differ only in which catch absorbs a
				// missing info.
				if (1!=error) {
					errormsg=jsonstate.getString("info");
				         
				}else{
					
					try {
						errormsg=jsonstate.getString("info");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return errormsg;
	}
	
	
	/**
	 * Gives the same result as parseUpload for an already-parsed object: info is returned for any
	 * state, and "" when info is absent. optInt maps a missing or non-numeric state to 0, which
	 * takes the first branch.
	 */
	public static String parseObject(JSONObject response) {

		String errormsg = "" ;
	
			int error = response.optInt("state") ;
			if (1!=error) {
				try {
					errormsg=response.getString("info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				
				try {
					errormsg=response.getString("info");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}


		return errormsg;
	}
	
	/**
	 * Returns info only when state is not 1, so an empty result means state 1. Unlike parseObject,
	 * a missing state, or a missing info when state is not 1, throws JSONException to the caller.
	 * Example: {"state":1,"info":"ok"} gives "", while {"state":2,"info":"bad"} gives "bad".
	 */
	public static String jsonObject(JSONObject jsonObject) throws JSONException {

		String rObject = "";
		int error_code = jsonObject.getInt("state");
		
			if(1!=error_code)
			{
				
				rObject = jsonObject.getString("info");
		     
			}


		return rObject;

	}
	
	
	
	/**
	 * Mirror of jsonObject: info is returned only for state 1, and any other state yields "". A
	 * missing state throws JSONException, as does a missing info when state is 1.
	 */
	public static String jsonapply(JSONObject jsonObject) throws JSONException {

		String rObject = "";
		int error_code = jsonObject.getInt("state");
			if(1==error_code)
			{
				
				rObject = jsonObject.getString("info");
		     
			}

		return rObject;
	}
	
	
	/**
	 * Builds one ProductBean per element of listimg from aid, aname, amimg, asimg and atxt. The
	 * constructor order is id, name, amimg, asimg, text, so name is passed before amimg even
	 * though it is read after it. When listimg is absent or not an array, getJSONArray throws
	 * before the list exists, the catch prints it, and null is returned rather than an empty list.
	 */
	public static ArrayList<ProductBean> parseBanner(JSONObject json) throws KernelException {
		ArrayList<ProductBean> list = null;

		try {
			JSONArray order_list = json.getJSONArray("listimg");
			list = new ArrayList<ProductBean>();
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				String orderId =jsonObject.optString("aid");
				
				String amimg = jsonObject.optString("amimg");
				
				String name =jsonObject.optString("aname");
			
				String simg = jsonObject.optString("asimg");
				
				String zTxt = jsonObject.optString("atxt");
			
				// Missing keys reach the bean as "" through optString.
				ProductBean MeOrder = new ProductBean(orderId, name, amimg, simg, zTxt);
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**区域列表*/
	
	public static int parseDistrictList(JSONObject response, AdapterList adapterList){
		// 101: incomplete response, 100: parsing failed
		int error;
		
		try {
			// A missing error key defaults to 101, so such a reply is reported as incomplete. Any
			// other nonzero code is passed back unchanged and nothing is added.
			error=response.optInt("error", 101);
			if (0!=error) {
				return error;
			}
			
			// A success code with no district_list array also counts as incomplete.
			JSONArray jsonArray=response.optJSONArray("district_list");
			if (null==jsonArray) {
				return 101;
			}
			
			final int ITEM_COUNT2=jsonArray.length();
			
			// Non-object entries are skipped. Each object adds one DistrictInfo to the adapter, so
			// items already added stay there if a later step throws and 100 is returned.
			for (int i = 0; i < ITEM_COUNT2; i++) {
				JSONObject jsonItem=jsonArray.optJSONObject(i);
				if (null!=jsonItem) {
					DistrictInfo districtInfo=new DistrictInfo();
					
					districtInfo.setDistrictId(jsonItem.optString("dist_id"));
					districtInfo.setDistrictName(jsonItem.optString("dist_name"));
					
					adapterList.addItem(districtInfo);
				}
			}
			
			
		} catch (Exception e) {
			error = 100;
		}

		// 0 here means every object entry was appended.
		return error;
	}
	
	/***********************************注册***********************************/
	
	public static String parseRegister(JSONObject json)throws KernelException {
		// Any state other than 1, including a missing one read as 0, returns info when it is
		// present. If info is absent, the exception is printed and control falls through to the
		// userid step below.
		String errormsg = "" ;
		int error = json.optInt("state") ;

		if (1!=error) {
			try {
				errormsg=json.getString("info");
				return errormsg;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On the success path a missing userid becomes 0. The new InfoManager is passed to
		// setmInfoManager on KernelManager._GetObject(), and "" is returned, so an empty result
		// signals success.
		int userid = json.optInt("userid");
			InfoManager infoManager=new InfoManager(userid);
			KernelManager._GetObject().setmInfoManager(infoManager);

			return errormsg;
	}
	
	
	/**
	 * Follows the same status contract as parseDistrictList: it returns 0 after appending, the
	 * server's nonzero error, 101 when error or img_list is missing, and 100 on an exception. Each
	 * object in img_list becomes a ShopPhoto holding its img string, or "" if that key is absent.
	 */
	public static int parsePhotoList(JSONObject response, AdapterList adapter){
		// 101: incomplete response, 100: parsing failed
		int error;
		
		try {
			error=response.optInt("error", 101);
			if (0!=error) {
				return error;
			}
			
			JSONArray jsonArray=response.optJSONArray("img_list");
			if (null==jsonArray) {
				return 101;
			}
			
			final int ITEM_COUNT2=jsonArray.length();
			
			for (int i = 0; i < ITEM_COUNT2; i++) {
				JSONObject jsonItem=jsonArray.optJSONObject(i);
				if (null!=jsonItem) {
					ShopPhoto photo=new ShopPhoto(jsonItem.optString("img"));
					
					adapter.addItem(photo);
				}
			}
			
			
		} catch (Exception e) {
			error = 100;
		}

		return error;
	}
	

	/**
	 * Unlike the district and photo parsers, a missing error reads as 0 and passes, while a
	 * nonzero error is thrown as KernelException with that code and an empty message. The returned
	 * value is day_chengshi when provice exists, and otherwise 0 with the adapter untouched.
	 */
	public static int parseCityList(JSONObject response, AdapterList adapter) throws KernelException, JSONException {
		int cengji=0;
		int error = response.optInt("error");
		// 如果请求出错
		if (0 != error) {
			throw new KernelException(error, "");
		}

		JSONArray jsonArray = response.optJSONArray("provice");
		if(null!=jsonArray)
		{
			cengji=response.optInt("day_chengshi") ;
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				// getJSONObject throws JSONException for a non-object entry, and that exception
				// propagates out of the method after earlier provinces were already appended.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null!=jsonObject) {
					ProvinceInfo washItem = new ProvinceInfo();
					washItem.zcfStateId = jsonObject.optString("provinceid");
					washItem.zcfStateName = jsonObject.optString("provincename");
					adapter.addItem(washItem);
				}
			}
			return cengji;
		
		}else{
		return cengji;
		}
	}
	
	/**
	 * Returns a new list rather than filling the adapter argument. Each city becomes a
	 * PhoneContact built from its name and a one-character sort key.
	 */
	public static ArrayList<PhoneContact> parseCityListView(JSONObject response, CityAdapter adapter) throws KernelException, JSONException {
		 
		JSONArray jsonArray = response.optJSONArray("citylist");
		int zcf_shop_list = jsonArray.length();
		 ArrayList<PhoneContact> arrayList=new ArrayList<PhoneContact>();
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null!=jsonObject) {
				String cityid = jsonObject.optString("cityid");
				String zcfStateName = jsonObject.optString("city");
				// The sort key is the first character of the upper-cased full spelling returned by
				// CnToSpell; a spelling starting with 'b' gives "B". The check below folds the
				// digits 0 to 9 into "#", so names starting with a number group together.
				String contactSort=CnToSpell.getFullSpell(zcfStateName).toUpperCase().substring(0, 1);
					if(contactSort.equals("0")
							||contactSort.equals("1")
							||contactSort.equals("2")
							||contactSort.equals("3")
							||contactSort.equals("4")
							||contactSort.equals("5")
							||contactSort.equals("6")
							||contactSort.equals("7")
							||contactSort.equals("8")
							||contactSort.equals("9")){
						contactSort="#";
					}
					PhoneContact MeOrder = new PhoneContact(zcfStateName, contactSort);
				
				arrayList.add(MeOrder);
			}
		}
		return arrayList;
	}
	
	
	/**
	 * Copies picone, pictwo and picthree into a new userhome. Each absent key becomes "", and no
	 * status field is checked.
	 */
	public static userhome parsesurehpme(JSONObject response) {
		userhome parts = new userhome();
		parts.picone = response.optString("picone");
		parts.pictwo = response.optString("pictwo");
		parts.picthree = response.optString("picthree");
		return parts;
	}
	
	
	/**
	 * Appends one homeIcon per object in param_top_info and returns day_shouye. When the array is
	 * absent it returns 0 without reading day_shouye or touching the list. A non-object entry
	 * makes getJSONObject throw out of the method after earlier entries were already appended.
	 */
	public static int parsehomeinfo(JSONObject response, AdapterList WashList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("param_top_info");
		if (null != jsonArray) {
			cengji = response.optInt("day_shouye");
			int zcf_home = jsonArray.length();
			for (int i = 0; i < zcf_home; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					homeIcon washItem = new homeIcon();
					washItem.paramid = jsonObject.optString("param_id");
					washItem.paramimg = jsonObject.optString("param_imgpath");
					washItem.paramname = jsonObject.optString("param_name");
					WashList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Has the same shape as parsehomeinfo, reading param_day_info into EverySpecial items and
	 * returning day_tejia.
	 */
	public static int parseEvery(JSONObject response, AdapterList WashList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("param_day_info");
		if (null != jsonArray) {
			
			int zcf_Special = jsonArray.length();
			cengji = response.optInt("day_tejia");
			for (int i = 0; i < zcf_Special; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					EverySpecial washItem = new EverySpecial();
					washItem.paramid = jsonObject.optString("param_id");
					// optDouble yields NaN for a missing or non-numeric param_memony or orgmoney,
					// so these price fields can hold NaN rather than 0.
					washItem.parammony = jsonObject.optDouble("param_memony");
					washItem.orgmoney = jsonObject.optDouble("orgmoney");
					washItem.paramimg = jsonObject.optString("param_imgpath");
					washItem.paramname = jsonObject.optString("param_name");
					WashList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Returns a new list of partsBean built from the param_id, param_imgpath, param_name and
	 * pcontext of each param_pj_info entry. An absent array is caught and yields null.
	 */
	public static ArrayList<partsBean> parseHomeparts(JSONObject json,
			GridViewAdapter adapter) throws JSONException {
		ArrayList<partsBean> list = null;

		try {
			JSONArray order_list = json.getJSONArray("param_pj_info");
			list = new ArrayList<partsBean>();
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				String id = jsonObject.optString("param_id");
				
				String paramimg = jsonObject.optString("param_imgpath");
				
				String paramname = jsonObject.optString("param_name");
				
				String paramdetails = jsonObject.optString("pcontext");
				
				partsBean MeOrder = new partsBean(id, paramimg, paramname, paramdetails);
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Fills the caller's plain List, not an AdapterList, with shops from custominfors. It returns
	 * day_shoplist, or 0 when the array is absent.
	 */
	public static int parseshoplist(JSONObject response, List<shoplist> adapter, String search) throws JSONException, KernelException {
		int cengji = 0;
		shoplist orderInfo = new shoplist();
		orderInfo.Servicetypeid = response.optString("Servicetypeid");
		
		JSONArray jsonArray = response.optJSONArray("custominfors");
		if (null != jsonArray) {
			cengji = response.optInt("day_shoplist");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					shoplist washItem = new shoplist();
					washItem.customname = jsonObject.optString("customname");
					// with a search text only shops whose name contains it are added
					if (search != null && !search.equals("")) {
						// String.contains is case-sensitive and literal: searching "Car" keeps
						// "Car Wash" but drops "car wash".
						if (washItem.customname.contains(search)) {
							washItem.customid = jsonObject.optString("customid");
							washItem.customimgpath = jsonObject.optString("bimg");
							washItem.customname = jsonObject.optString("customname");
							washItem.customaddr = jsonObject.optString("customaddr");
							washItem.custominterval = jsonObject.optString("position");
							// bus_price becomes NaN and score becomes 0 when these keys are
							// absent.
							washItem.custommoney = jsonObject.optDouble("bus_price");
							washItem.salenum = jsonObject.optString("salenum");
							washItem.score = jsonObject.optInt("score");
							adapter.add(washItem);
						}
					} else {
						// With a null or empty search, every object entry is added with the same
						// fields as in the matching branch.
						washItem.customid = jsonObject.optString("customid");
						washItem.customimgpath = jsonObject.optString("bimg");
						washItem.customname = jsonObject.optString("customname");
						washItem.customaddr = jsonObject.optString("customaddr");
						washItem.custominterval = jsonObject.optString("position");
						washItem.custommoney = jsonObject.optDouble("bus_price");
						washItem.salenum = jsonObject.optString("salenum");
						washItem.score = jsonObject.optInt("score");
						adapter.add(washItem);
					}
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Reads one product from the top level of the reply. param_memony uses getDouble, so a missing
	 * or non-numeric price throws JSONException, while the other fields fall back to "".
	 */
	public static ShopParts parseshop(JSONObject response) throws KernelException, JSONException {
		ShopParts parts = new ShopParts();
		parts.PartsId= response.optString("param_id");
		parts.PartsName = response.optString("param_name");
		parts.PartsImgpath = response.optString("param_imgpath");
		parts.Partsmoney = response.getDouble("param_memony");
		parts.PartsNumber = response.optString("salecount");
		parts.packtext = response.optString("txt");
		return parts;
	}
	
	
	/**
	 * Each colorinfo object becomes a ShopParts that carries only packcolor, taken from
	 * Image_text. The result is day_yanse, or 0 when the array is absent.
	 */
	public static int parsrmoer(JSONObject response,AdapterList adapterList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("colorinfo");
		if (null != jsonArray) {
			
			int zcf_Special = jsonArray.length();
			cengji = response.optInt("day_yanse");
			for (int i = 0; i < zcf_Special; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					ShopParts washItem = new ShopParts();
					washItem.packcolor =jsonObject.optString("Image_text");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Counterpart for textinfo: each entry sets only packtype, taken from Text_context. It also
	 * returns day_yanse, the same key parsrmoer reads.
	 */
	public static int parsrShopmoer(JSONObject response,AdapterList adapterList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("textinfo");
		if (null != jsonArray) {
			
			int zcf_Special = jsonArray.length();
			cengji = response.optInt("day_yanse");
			for (int i = 0; i < zcf_Special; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					ShopParts washItem = new ShopParts();
					washItem.packtype =jsonObject.optString("Text_context");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Reads the four counters daifukuan, daishouhuo, daixiaofei and daipingjia with getInt. If any
	 * one is missing or not numeric, the exception is printed and null is returned, so callers
	 * must handle null.
	 */
	public static OrderMe parseMe(JSONObject json) throws KernelException {
		OrderMe MeOrder = null;

		try {
			int waitMoney = json.getInt("daifukuan");
			
			int waitGoods = json.getInt("daishouhuo");
			
			int waitServe = json.getInt("daixiaofei");
			
			int waitAssess = json.getInt("daipingjia");
			
			MeOrder = new OrderMe(waitMoney, waitGoods, waitServe, waitAssess);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return MeOrder;
	}
	
	
	/**
	 * Each pass through basicinfo overwrites MeOrder, so the result is built from the last
	 * element. An empty or absent basicinfo returns null.
	 */
	public static OrderMe parseOrderInfo(JSONObject json) throws KernelException {
		OrderMe MeOrder = null;

		try {
			JSONArray order_list = json.getJSONArray("basicinfo");
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				String anme = jsonObject.optString("anme");
				
				String acinfo = jsonObject.optString("acinfo");
				
				String aphone = jsonObject.optString("aphone");
				
				String bprice = jsonObject.optString("bprice");
				
				String btitle = jsonObject.optString("btitle");
				
				String bcolor = jsonObject.optString("bcolor");
				
				String btype = jsonObject.optString("btype");
				
				String cprice = jsonObject.optString("cprice");
				
				String conumber = jsonObject.optString("conumber");
				
				String bimg = jsonObject.optString("bimg");
				
				// Only cname uses getString. If cname is missing, the catch returns the order
				// built on the previous pass, or null if this is the first pass.
				String cname = jsonObject.getString("cname");
				
				MeOrder = new OrderMe(anme, acinfo, aphone, bprice, btitle, bcolor, btype, cprice, conumber, bimg, cname);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return MeOrder;
	}
	
	
	/**
	 * Combines arr, name and phone from the nested recvaddrinfo object with the top-level
	 * commentinfo. All four use getString, so any missing key returns null instead of a partial
	 * OrderMe.
	 */
	public static OrderMe parseOrderInfoAddress(JSONObject json) throws KernelException {
		OrderMe MeOrder = null;

		try {
			JSONObject order_list = json.getJSONObject("recvaddrinfo");
			String arr = order_list.getString("arr");
			
			String name = order_list.getString("name");
			
			String phone = order_list.getString("phone");
			
			String commentinfo = json.getString("commentinfo");
			
			MeOrder = new OrderMe(arr, name, phone, commentinfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return MeOrder;
	}
	
	
	/**
	 * Builds one OrderMe per order_list element. order_money is read as a double (NaN if absent),
	 * and ctid, csid and endtype are read as ints (0 if absent). An absent order_list returns
	 * null.
	 */
	public static ArrayList<OrderMe> parseOrder(JSONObject json,
			MeOrderAdapter adapter) throws KernelException {
		ArrayList<OrderMe> list = null;

		try {
			JSONArray order_list = json.getJSONArray("order_list");
			list = new ArrayList<OrderMe>();
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				String cbuid = jsonObject.optString("cbuid");
				
				String orderId = jsonObject.optString("order_number");
				
				String updateTime = jsonObject.optString("order_time");
				
				double cxPrice=jsonObject.optDouble("order_money");

				String washType = jsonObject.optString("serve_mold");
				
				int ctid=jsonObject.optInt("ctid");
				
				int csid=jsonObject.optInt("csid");
				
				int endtype=jsonObject.optInt("endtype");
				
				
				Log.i("------604", ctid+"");
				Log.i("------605", csid+"");
				
				OrderMe MeOrder = new OrderMe(cbuid,orderId, updateTime, cxPrice, washType,ctid,csid,endtype);
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Maps the month, stateid and money of each invok element into a Commission. An absent invok
	 * yields null, and money becomes NaN when it is missing.
	 */
	public static ArrayList<Commission> parseAllCommission(JSONObject json,
			FragmentCommissionAdapter adapter) throws KernelException {
		ArrayList<Commission> list = null;

		try {
			JSONArray order_list = json.getJSONArray("invok");
			list = new ArrayList<Commission>();
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				String orderId = jsonObject.optString("month");
				
				String count = jsonObject.optString("stateid");
				
				
				double cxPrice=jsonObject.optDouble("money");

				
				Commission MeOrder = new Commission(orderId, count,cxPrice  );
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	//地址管理
	
	public static ArrayList<OrderMe> parseAddress(JSONObject json) throws KernelException {
		
		// Opens the private preferences file com.quadenex.shop_info through the context held by
		// KernelManager._GetObject().
		SharedPreferences preference=KernelManager._GetObject().getContext().getSharedPreferences("com.quadenex.shop_info", Context.MODE_PRIVATE);
		
		
		
		ArrayList<OrderMe> list = null;
	
			JSONArray order_list = json.optJSONArray("recvaddr");
			
			// The whole reply is stored under the key address before parsing, so it is saved even
			// when recvaddr is missing. commit writes synchronously on the calling thread.
			SharedPreferences.Editor editor =  preference.edit();
		    editor.putString("address", json.toString());
		    editor.commit();
		    
		    
			list = new ArrayList<OrderMe>();
			// Unlike most list parsers here, a missing recvaddr gives an empty list rather than
			// null, because the loop guard checks order_list before reading its length.
			for (int i = 0; order_list != null && i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				
				String id = jsonObject.optString("id");
				
				String name = jsonObject.optString("user_name");
				
				String phone = jsonObject.optString("user_phone");
			
				String address = jsonObject.optString("user_addr");
			
				
				String code = jsonObject.optString("numbers");
				
				String isenable = jsonObject.optString("isenable");
			
				
				
				OrderMe MeOrder = new OrderMe(id, name,phone, address, code,isenable, 0);
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		
		
		return list;
	}
	

	
	/**
	 * Reads invoklist with the user_-prefixed keys into the four-string Commission constructor.
	 * parseCommission reads the same array name with different keys. An absent invoklist yields
	 * null.
	 */
	public static ArrayList<Commission> parseCommissionRanking(JSONObject json)
			throws KernelException {
		ArrayList<Commission> list = null;

		try {
			JSONArray invoklist = json.getJSONArray("invoklist");
			list = new ArrayList<Commission>();
			for (int i = 0; i < invoklist.length(); i++) {
				JSONObject jsonObject = (JSONObject) invoklist.opt(i);
				String ptname =jsonObject.optString("user_ptname");
				
				String uide = jsonObject.optString("user_id");
				
				String invokcount = jsonObject.optString("user_invokcount");
				
				String invokm =jsonObject.optString("user_invokm");
			
				Commission VerifyHistory = new Commission(ptname, uide, invokcount, invokm);
				if (null != jsonObject) {
					Log.i("------512----", ""+list);
					list.add(VerifyHistory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	
	/*****************************************佣金列表********************************************/
	
	public static ArrayList<Commission> parseCommission(JSONObject json)
			throws KernelException {
		// Builds Commission entries from ptname, invokdate and User_phone using the three-string
		// constructor. An absent invoklist returns null.
		ArrayList<Commission> list = null;

		try {
			JSONArray invoklist = json.getJSONArray("invoklist");
			list = new ArrayList<Commission>();
			for (int i = 0; i < invoklist.length(); i++) {
				JSONObject jsonObject = (JSONObject) invoklist.opt(i);
				String ptname =jsonObject.optString("ptname");
				
				String uide = jsonObject.optString("invokdate");
				
				String uPhone = jsonObject.optString("User_phone");
			
				Commission VerifyHistory = new Commission(ptname, uide, uPhone);
				if (null != jsonObject) {
					Log.i("------103----", ""+list);
					list.add(VerifyHistory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	
	
	/****************************************商铺信息列表**********************************************/
	public static int parseShopInFo(JSONObject response, List<shoplistinfo> adapter) throws JSONException, KernelException {
		// Appends one shoplistinfo per goodslist object to the caller's List. It returns
		// shop_count, or 0 when goodslist is absent.
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("goodslist");

		if (null != jsonArray) {
			cengji = response.optInt("shop_count");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					shoplistinfo washItem = new shoplistinfo();
					washItem.id = jsonObject.optString("id");
					washItem.customid = jsonObject.optString("customid");
					washItem.customimgpath = jsonObject.optString("customimgpath");
					// The display name comes from atitle rather than customname. score is kept as
					// a string here, unlike the int score in parseshoplist.
					washItem.customname = jsonObject.optString("atitle");
					washItem.customtype = jsonObject.optString("atype");
					washItem.customcomment = jsonObject.optString("commentcount");
					washItem.customcount = jsonObject.optString("salecount");
					washItem.custommoney = jsonObject.optDouble("custommoney");
					washItem.customaddr = jsonObject.optString("customaddr");
					washItem.score = jsonObject.optString("score");
					
					adapter.add(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * A nonzero error, with a missing one read as 0, is thrown as KernelException. Otherwise
	 * goods_name, goods_size, goods_type and goods_addr fill a new ShopPaeter, each "" if absent.
	 */
	public static ShopPaeter parseshopPaeter(JSONObject response)
			throws KernelException {
		int error = response.optInt("error");
		// 如果请求出错
		if (0 != error) {
			throw new KernelException(error, "");
		}

		ShopPaeter washItem = new ShopPaeter();
		washItem.Paeterbrand = response.optString("goods_name");
		washItem.PaeterModel = response.optString("goods_size");
		washItem.Paeterstyle = response.optString("goods_type");
		washItem.PaeterOrigin = response.optString("goods_addr");
		return washItem;
	}
	
	
	/****************************************历史评论********************************************/
	
	
	public static int parsecommentlist(JSONObject response,AdapterList adapterList) throws KernelException, JSONException {
		// Checks error the same way as parseshopPaeter, then appends one shopcommentlist per
		// goodslist object. It returns day_pinglun, or 0 when the array is absent.
		int cengji = 0;
		int error = response.optInt("error");
		// 如果请求出错
		if (0 != error) {
			throw new KernelException(error, "");
		}
		
		JSONArray jsonArray = response.optJSONArray("goodslist");
		if(null!=jsonArray)
		{
			cengji = response.optInt("day_pinglun");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					shopcommentlist washItem = new shopcommentlist();
					washItem.commentdata = jsonObject.optString("comment_data");
					washItem.customimgpath = jsonObject.optString("custom_imgpath");
					washItem.Userphone = jsonObject.optString("User_phone");
					washItem.userName = jsonObject.optString("User_petname");
					washItem.startotal = jsonObject.optString("startotal");
					washItem.customcomment = jsonObject.optString("custom_comment_txt");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * This overload is chosen by its AdapterList argument; the other parseshoplist takes a List
	 * and a search text. It reads the same goodslist and day_pinglun keys as parsecommentlist but
	 * builds shopcshoptlist items from User_id, Adddate, User_image, User_phone and Comment_text.
	 */
	public static int parseshoplist(JSONObject response,AdapterList adapterList) throws KernelException, JSONException {
		int cengji = 0;
		int error = response.optInt("error");
		// 如果请求出错
		if (0 != error) {
			throw new KernelException(error, "");
		}
		
		JSONArray jsonArray = response.optJSONArray("goodslist");
		if(null!=jsonArray)
		{
			cengji = response.optInt("day_pinglun");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					shopcshoptlist washItem = new shopcshoptlist();
					washItem.commentUserid = jsonObject.optString("User_id");
					washItem.commentAdddate = jsonObject.optString("Adddate");
					washItem.customimgpath = jsonObject.optString("User_image");
					washItem.Userphone = jsonObject.optString("User_phone");
					washItem.customcomment = jsonObject.optString("Comment_text");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Each carlist element becomes an OrderMe through the seven-string constructor, with aid
	 * passed last even though it is read first. An absent carlist yields null.
	 */
	public static ArrayList<OrderMe> parseActive(JSONObject json,
				FragmentAventAdapter adapter) throws KernelException {
			ArrayList<OrderMe> list = null;
	
			try {
				JSONArray order_list = json.getJSONArray("carlist");
				list = new ArrayList<OrderMe>();
				for (int i = 0; i < order_list.length(); i++) {
					JSONObject jsonObject = (JSONObject) order_list.opt(i);
					
					String aid=jsonObject.optString("aid");
					
					String name = jsonObject.optString("aname");
					
					String time =jsonObject.optString("atime");
					
					String imgActive = jsonObject.optString("amimg");
				
					String count = jsonObject.optString("bcount");
				
					String simg = jsonObject.optString("asimg");
					
					String zTxt = jsonObject.optString("atxt");
				
					
					
					OrderMe MeOrder = new OrderMe(name, time, imgActive, count,simg,zTxt,aid);
					if (null != jsonObject) {
						list.add(MeOrder);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return list;
		}
	
	/**
	 * Builds Commission coupons from cupon, passing isuse first and coupon_id last to match the
	 * five-argument constructor order. An absent cupon yields null.
	 */
	public static ArrayList<Commission> parseWallet(JSONObject json,
			FragmentWalletAdapter adapter) throws KernelException {
		ArrayList<Commission> list = null;

		try {
			JSONArray order_list = json.getJSONArray("cupon");
			list = new ArrayList<Commission>();
			for (int i = 0; i < order_list.length(); i++) {
				JSONObject jsonObject = (JSONObject) order_list.opt(i);
				
				String imgId=jsonObject.optString("isuse");
				
				String imgActive =jsonObject.optString("param_img");
				
				String couId = jsonObject.optString("coupon_id");
				
				String imgBegin = jsonObject.optString("use_date_begin");
			
				String imgEnd = jsonObject.optString("use_date_end");
				
				Commission MeOrder = new Commission(imgId, imgActive, imgBegin, imgEnd,couId);
				if (null != jsonObject) {
					list.add(MeOrder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/****************************************商铺信息详情D********************************************/
	
	
	public static int parseshopD(JSONObject response, AdapterList adapter) throws KernelException, JSONException {
		// Flattens a two-level reply: for each serverlistinfo object, every entry of its infor
		// array becomes a separate shopinfofuwo appended to the adapter. Example: two servers with
		// three and zero infor entries add three items. The result is day_fuwu, or 0 when
		// serverlistinfo is absent.
		int cengji = 0;
		
		JSONArray jsonArray = response.optJSONArray("serverlistinfo");
		
		if (null != jsonArray) {
			cengji = response.optInt("day_fuwu");
			final int ITEM_COUNT2 = jsonArray.length();

			for (int i = 0; i < ITEM_COUNT2; i++) {
				JSONObject jsonItem = jsonArray.optJSONObject(i);
				if (null != jsonItem) {
					
					shopinfofuwo orderItem=new shopinfofuwo();
					
					orderItem.shopservername = jsonItem.optString("servername");
					orderItem.shopserverid = jsonItem.optString("serverid");
					
					JSONArray infor=jsonItem.optJSONArray("infor");
					// A missing infor array counts as zero entries instead of failing.
					final int ITEM_SCOUNT = null == infor ? 0 : infor.length();
					for (int k = 0; k < ITEM_SCOUNT; k++) {
						
						// A non-object infor entry makes getJSONObject throw JSONException out of
						// the method, and items added earlier stay in the adapter.
						JSONObject jsonObject = infor.getJSONObject(k);
						
					shopinfofuwo orderItem1=new shopinfofuwo();
					
					orderItem1.inforabid =jsonObject.optString("abid");
					// abprice is NaN when absent; every other field here is a string.
					orderItem1.inforabprice = jsonObject.optDouble("abprice");
					orderItem1.limitmessage = jsonObject.optString("limitmessage");
					orderItem1.limitinfo = jsonObject.optString("limitinfo");
					orderItem1.userlimit = jsonObject.optString("userlimit");
					orderItem1.inforabte = jsonObject.optString("abte");
					orderItem1.zero = jsonObject.optString("zero");
					
					orderItem1.zeroinfo = jsonObject.optString("zeroinfo");
					orderItem1.inforbpname = jsonObject.optString("bpname");
					orderItem1.inforid = jsonObject.optString("id");
					orderItem1.inforaboriginal = jsonObject.optString("aboriginal");
				
					orderItem1.addinfo = jsonObject.optString("addinfo");
				
					
						adapter.addItem(orderItem1);
					}
				}
			}

			return cengji;

		} else {
			
			return cengji;
			
		}
	}
	
	/**
	 * Differs in name from parseshoplist only by letter case. Each couponinfo object becomes a
	 * shopfuwu, and the result is day_youhui, or 0 when the array is absent.
	 */
	public static int parseShopList(JSONObject response, AdapterList adapter) throws KernelException, JSONException {
		int cengji = 0;
		
		JSONArray jsonArray = response.optJSONArray("couponinfo");
		
		if (null != jsonArray) {
			cengji = response.optInt("day_youhui");
			final int ITEM_COUNT2 = jsonArray.length();

			for (int i = 0; i < ITEM_COUNT2; i++) {
				JSONObject jsonItem = jsonArray.optJSONObject(i);
				if (null != jsonItem) {
					
					shopfuwu orderItem=new shopfuwu();
					
					orderItem.shopid = jsonItem.optString("couponid");
					
					orderItem.udb = jsonItem.optString("udb");
					orderItem.ude = jsonItem.optString("ude");
					orderItem.shopid = jsonItem.optString("couponid");
					// usecoup is read as an int (0 when absent) and price as a double (NaN when
					// absent).
					orderItem.usecoup = jsonItem.optInt("usecoup");
				
					orderItem.shopcouponname = jsonItem.optString("couponname");
					orderItem.shopprice = jsonItem.optDouble("price");
					
					adapter.addItem(orderItem);
					
					}
				}
			

			return cengji;

		} else {
			
			return cengji;
			
		}
	}
	
	/* 商铺联系列表 */

	public static shopslist parseshoplistD(JSONObject jsonObject)
			throws KernelException, JSONException {

	
		// Returns a single shopslist built from the last object in userinfo. Earlier entries are
		// overwritten, and an empty array returns null.
		JSONArray jsonArray = jsonObject.optJSONArray("userinfo");
		int zcf_shop_list = jsonArray.length();
		 shopslist washItem = null;
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			
			if (null!=jsonObject2) {
				washItem = new shopslist();
				washItem.shopuid = jsonObject2.optString("uid");
				washItem.shopuname = jsonObject2.optString("uname");
				washItem.shopsid = jsonObject2.optString("sid");
				washItem.shopcaddr = jsonObject2.optString("caddr");
				washItem.shopctel = jsonObject2.optString("ctel");
				washItem.shopstime = jsonObject2.optString("stime");
				washItem.shopcimg = jsonObject2.optString("cimg");
				washItem.shopcinfo = jsonObject2.optString("cinfo");
				// The pos string is stored in shoplatitude exactly as read, without being split.
				washItem.shoplatitude = jsonObject2.optString("pos");
				
				

			}
		}
		
		return washItem;
	}

	
	/***************************************品牌列表*********************************************/
	
   public static ArrayList<PhoneContact> parseCarListView(JSONObject response, CarAdapter adapter) throws KernelException, JSONException {
		 
		// Each carlist entry becomes PhoneContact(pname, pid). In parseCityListView, the same
		// two-string constructor receives a sort key instead of an id.
		JSONArray jsonArray = response.optJSONArray("carlist");
		int zcf_shop_list = jsonArray.length();
		 ArrayList<PhoneContact> arrayList=new ArrayList<PhoneContact>();
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null!=jsonObject) {
				String zcfStateId = jsonObject.optString("pid");
				String zcfStateName = jsonObject.optString("pname");
					PhoneContact MeOrder = new PhoneContact(zcfStateName,zcfStateId);
				
				arrayList.add(MeOrder);
			}
		}
		return arrayList;
	}
   
   //年份
   
   public static ArrayList<PhoneContact> parseYListView(JSONObject response, CarAdapter adapter) throws KernelException, JSONException {
		 
		// Each yearlist object gives a one-argument PhoneContact that holds its year string.
		JSONArray jsonArray = response.optJSONArray("yearlist");
		int zcf_shop_list = jsonArray.length();
		 ArrayList<PhoneContact> arrayList=new ArrayList<PhoneContact>();
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null!=jsonObject) {
				String year = jsonObject.optString("year");
				PhoneContact MeOrder = new PhoneContact(year);
				
				arrayList.add(MeOrder);
			}
		}
		return arrayList;
	}
   
   
   
   /**************佣金详情***********/
   
   public static ArrayList<Commission> parseDetailListView(JSONObject response, CommissionDetailAdapter adapter) throws KernelException, JSONException {
		 
		// Reads name and money from invoklist as strings, so money is not parsed as a number here,
		// unlike in parseAllCommission.
		JSONArray jsonArray = response.optJSONArray("invoklist");
		int zcf_shop_list = jsonArray.length();
		 ArrayList<Commission> arrayList=new ArrayList<Commission>();
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null!=jsonObject) {
				String name = jsonObject.optString("name");
				String  money= jsonObject.optString("money");
					Commission MeOrder = new Commission(name, money);
				
				arrayList.add(MeOrder);
			}
		}
		return arrayList;
	}
   
    /*****************************************************品牌列表************************************************/
   
    public static ArrayList<PhoneContact> parseCarClassListView(JSONObject response, CarClassAdapter adapter) throws KernelException, JSONException {
		 
		// Reads the same carlist key as parseCarListView but uses the id, car_name, car_year and
		// car_type_name fields that the five-argument PhoneContact takes.
		JSONArray jsonArray = response.optJSONArray("carlist");
		int zcf_shop_list = jsonArray.length();
		 ArrayList<PhoneContact> arrayList=new ArrayList<PhoneContact>();
		for (int i = 0; i < zcf_shop_list; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null!=jsonObject) {
				String id = jsonObject.optString("id");
			String bandName=jsonObject.optString("band_name");
			
			String CarName = jsonObject.optString("car_name");
			// The sort key follows parseCityListView: the first upper-cased character of the car
			// name's spelling, with any digit turned into "#".
			String contactSort=CnToSpell.getFullSpell(CarName).toUpperCase().substring(0, 1);
			if(contactSort.equals("0")
					||contactSort.equals("1")
					||contactSort.equals("2")
					||contactSort.equals("3")
					||contactSort.equals("4")
					||contactSort.equals("5")
					||contactSort.equals("6")
					||contactSort.equals("7")
					||contactSort.equals("8")
					||contactSort.equals("9")){
				contactSort="#";
			}
			
			String CarYear = jsonObject.optString("car_year");
			String CarType = jsonObject.optString("car_type_name");
				PhoneContact MeOrder = new PhoneContact(id,contactSort,CarName,CarYear,CarType);
				
				arrayList.add(MeOrder);
			}
		}
		return arrayList;
	}
   
   
   
   /**************************车友汇帖子********************************/
public static ArrayList<OrderMe> parseBbs(JSONObject json,
			FragmentBBSAdapter2 adapter) throws KernelException {
		// Builds one post per commtinfo element, each carrying its list of replies as BBSInfo
		// objects. Only JSONException is caught, and in that case the posts gathered so far are
		// returned.
		ArrayList<OrderMe> list = null;
		
	try {
			
	   	JSONArray commtinfo = json.optJSONArray("commtinfo");
				
				
		   	list = new ArrayList<OrderMe>();
				
				for (int i = 0; i < commtinfo.length(); i++) {
					
				
					JSONObject jsonObject = commtinfo.getJSONObject(i);
					
					String id =jsonObject.optString("id");
					
					String uid =jsonObject.optString("userid");
					
					String uname =jsonObject.optString("username");
					
					String phone =jsonObject.optString("phone");
					
					String uimg =jsonObject.optString("userimg");
					Log.i("----1313头像", uimg);
					String content =jsonObject.optString("content");
					
					String data =jsonObject.optString("date");
					
				
					
					int num=jsonObject.optInt("num");
				
					String postimg =jsonObject.optString("userContentimg");
					
					// String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two
					// names, while an empty userContentimg gives one empty string. Both the array
					// and the raw text are passed to OrderMe.
					String[] post  = postimg.split(",");
					
					JSONArray replyInfo = jsonObject.optJSONArray("replyinfo");
					
					ArrayList <BBSInfo> arrayList=new ArrayList<BBSInfo>();
					
					
					// The null check lets a post without replyinfo carry an empty reply list.
					for (int j = 0; replyInfo != null && j < replyInfo.length(); j++) {
						
						
						JSONObject jsonObject1 = replyInfo.getJSONObject(j);
						
						String userimg =jsonObject1.optString("userimg");
						
						String targetName=jsonObject1.optString("targetpetname");
						
						String targetPhone =jsonObject1.optString("targetphone");
						
						
						String targeid =jsonObject1.optString("targeid");
						
						String sourceid  =jsonObject1.optString("sourceid");
					
						
						String ptname =jsonObject1.optString("ptname");
						
						String mPhone =jsonObject1.optString("userphone");
						
						String recontext =jsonObject1.optString("recontext");
					
						String redate =jsonObject1.optString("redate");
						
						String reimg =jsonObject1.optString("reimg");
						
						// reimg is split the same way, giving each reply its own array of image
						// names.
						String[] img  = reimg.split(",");
						
						
						
						BBSInfo bbsInfo=new BBSInfo(userimg,ptname,mPhone,targeid,targetName,targetPhone,sourceid,recontext,redate, img);
						
						arrayList.add(bbsInfo);
					
					}
					OrderMe MeOrder = new OrderMe(id,uid,uimg,uname,phone,content,data,num,arrayList,post,postimg);
				

								if (null != jsonObject) {
							list.add(MeOrder);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return list;
			}
   

	/**
	 * Groups products by category: each commtinfo object gives arid and arname plus a ProductBean
	 * list from its subinfo array, which is empty when subinfo is absent. JSONException is not
	 * caught here and reaches the caller.
	 */
	public static ArrayList<OrderMe> parseProductinfo(JSONObject json,
			ProductAllAdapter adapter) throws JSONException, KernelException {
		JSONArray jsonArray = json.optJSONArray("commtinfo");
		int zcf_home = jsonArray.length();
		ArrayList<OrderMe> list = new ArrayList<OrderMe>();
		for (int i = 0; i < zcf_home; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (null != jsonObject) {
				
				String rid = jsonObject.optString("arid");
				
				String rname = jsonObject.optString("arname");
		

				JSONArray subinfo=jsonObject.optJSONArray("subinfo");
				

				ArrayList <ProductBean> arrayList=new ArrayList<ProductBean>();
				
				
				for (int j = 0; null != subinfo && j < subinfo.length(); j++) {
					
					
					JSONObject jsonObject1 = subinfo.getJSONObject(j);
					
					
					
					String param_id=jsonObject1.optString("param_id");
					
					String param_name =jsonObject1.optString("param_name");
					
					String param_imgpath =jsonObject1.optString("param_imgpath");
					

					
					ProductBean bean=new ProductBean(param_id,param_name,param_imgpath);
					
					arrayList.add(bean);
				
				}
				
				
				
				
				
				OrderMe MeOrder = new OrderMe(rid, rname,arrayList);
				

				

							if (null != jsonObject) {
						list.add(MeOrder);
					}
				}
			}
		return list;

	}
	

	/**
	 * Appends a ProjectClass built from pid and pname for each goodstype object. It returns
	 * fen_lei, or 0 when the array is absent.
	 */
	public static int parseProjectClass(JSONObject response, AdapterList adapter) throws  JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("goodstype");
		if (null != jsonArray) {
			cengji = response.optInt("fen_lei");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					ProjectClass washItem = new ProjectClass();
					washItem.zcfId = jsonObject.optString("pid");
					washItem.zcfName = jsonObject.optString("pname");
					adapter.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Works like parseProjectClass over subgoodstype, building Projectmoer items and returning the
	 * same fen_lei key.
	 */
	public static int parsemoer(JSONObject response, AdapterList adapter) throws  JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("subgoodstype");
		if (null != jsonArray) {
			cengji = response.optInt("fen_lei");
			int zcf_shop_list = jsonArray.length();
			for (int i = 0; i < zcf_shop_list; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					Projectmoer washItem = new Projectmoer();
					washItem.zcfId = jsonObject.optString("pid");
					washItem.zcfName = jsonObject.optString("pname");
					adapter.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	/**
	 * Copies the same fields as parseshop into a Shopgoosinfo; getDouble on param_memony throws
	 * when the price is missing.
	 */
	public static Shopgoosinfo parsegoosinfo(JSONObject response) throws KernelException, JSONException {
		Shopgoosinfo parts = new Shopgoosinfo();
		parts.PartsId= response.optString("param_id");
		parts.PartsName = response.optString("param_name");
		parts.PartsImgpath = response.optString("param_imgpath");
		parts.Partsmoney = response.getDouble("param_memony");
		parts.PartsNumber = response.optString("salecount");
		parts.packtext = response.optString("txt");
		return parts;
	}
	
	
	/**
	 * Counterpart of parsrmoer that builds Shopgoosinfo items with packcolor from Image_text and
	 * returns day_yanse.
	 */
	public static int parsrmoers(JSONObject response,AdapterList adapterList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("colorinfo");
		if (null != jsonArray) {
			
			int zcf_Special = jsonArray.length();
			cengji = response.optInt("day_yanse");
			for (int i = 0; i < zcf_Special; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					Shopgoosinfo washItem = new Shopgoosinfo();
					washItem.packcolor =jsonObject.optString("Image_text");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	
	/**
	 * Counterpart of parsrShopmoer that builds Shopgoosinfo items with packtype and again returns
	 * day_yanse.
	 */
	public static int parsrShopmoers(JSONObject response,AdapterList adapterList) throws JSONException {
		int cengji = 0;
		JSONArray jsonArray = response.optJSONArray("textinfo");
		if (null != jsonArray) {
			
			int zcf_Special = jsonArray.length();
			cengji = response.optInt("day_yanse");
			for (int i = 0; i < zcf_Special; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (null != jsonObject) {
					Shopgoosinfo washItem = new Shopgoosinfo();
					washItem.packtype =jsonObject.optString("Text_context");
					adapterList.addItem(washItem);
				}
			}
			return cengji;
		}
		return cengji;
	}
	
	/**************图片*****************/
	
	public static shoppicture parsPicture(JSONObject response) throws JSONException {
		// Wraps img_txt in a new shoppicture, or "" when the key is absent.
		shoppicture washItem = new shoppicture();
		washItem.picture= response.optString("img_txt");
		return washItem;
	}
	
	/**************版本*****************/
	
	public static shopupdate parsUpdate(JSONObject response) {
		// Reads url into a shopupdate, or "" when absent; parseupdate below does the same.
		shopupdate washItem = new shopupdate();
		washItem.update= response.optString("url");
		return washItem;
	}
	
	
	/**
	 * Wraps ordersubid in a new shoporder, or "" when the key is absent.
	 */
	public static shoporder parsorder(JSONObject response) throws JSONException {
		shoporder washItem = new shoporder();
		washItem.ordersubid= response.optString("ordersubid");
		return washItem;
	}

	
	/****************微信支付*********************/
	public static PayReq parseWeiXinReq(JSONObject response)throws JSONException, KernelException{
	
		
		// Copies the seven payment request fields from the reply; package is stored as
		// packageValue and the others under camel-case names. Each uses getString, so a single
		// missing key throws JSONException and no request is returned.
		PayReq request = new PayReq();
		
			request.appId = response.getString("appid");

			request.partnerId = response.getString("partnerid");
			request.prepayId = response.getString("prepayid");
			request.packageValue = response.getString("package");
			request.nonceStr =response.getString("noncestr");
			request.timeStamp = response.getString("timestamp");
			request.sign = response.getString("sign");
			Log.i("request++++request", ""+response);
		return request;
		
	}
	
	/****************自动更新**********************/

	public static shopupdate parseupdate(JSONObject response) {
		// Identical to parsUpdate: it returns a shopupdate whose update field is the url string.
		shopupdate washItem = new shopupdate();
		washItem.update= response.optString("url");

		return washItem;
		
}
	
	
}
