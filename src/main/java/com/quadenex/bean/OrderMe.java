/*
 * Holds one record in whichever of seven forms its constructor fills: order counts, order details,
 * an order's receiver, an order, an address, an event, a forum post or a product category. Fields
 * of the other forms keep their defaults, null for objects and 0 for numbers, so a getter of
 * another form returns those. Records pass between screens through Serializable, but the product
 * list of a category does not survive that.
 */
package com.quadenex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One record of the "me" pages, in the form its parser gives it: order counts, order details, an
 * order, an address, an event, a forum post or a product category. Each constructor fills the
 * fields of its form; the others stay at their defaults.
 */
public class OrderMe implements Serializable {

	/**
	 * Fixed at 1, so serialized records stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// order counts (parseMe)
	private int cxWaitMoney;
	/**
	 * Filled only by the four-int constructor, together with cxWaitMoney.
	 */
	private int cxWaitGoods;
	private int cxWaitServe;
	private int cxWaitassess;

	// order details (parseOrderInfo)
	private String anme;
	private String acinfo;
	private String aphone;
	private String bprice;
	private String btitle;
	private String bcolor;
	private String btype;
	private String cprice;
	private String anumber;
	private String bimg;
	/**
	 * Filled only by the eleven-string constructor.
	 */
	private String cname;

	// receiver of an order (parseOrderInfoAddress) and address (parseAddress)
	private String uid;
	private String name;
	private String phone;
	private String address;
	private String code;
	private String isenable;
	/**
	 * Only the four-string constructor sets commentinfo, and it also reuses address, name and
	 * phone.
	 */
	private String commentinfo;

	// order (parseOrder)
	private String cbuid;
	private String orderId;
	private String updateTime;
	private double cxPrice;
	private String washType;
	/**
	 * ctid 0 marks an unpaid order; MeOrderAdapter shows its pay label for it.
	 */
	private int ctid;
	private int csid;
	private int endtype;

	// event (parseActive)
	private String aname;
	private String atime;
	private String amimg;
	private String bcount;
	private String imgIntent;
	private String txt;
	private String arid;

	// forum post (parseBbs)
	private String id;
	private String userid;
	private String userimg;
	private String username;
	private String mPhone;
	private String content;
	private String data;
	/**
	 * Shared by the address form and the forum post form, and it is the only field that has a
	 * setter.
	 */
	private int num;
	private ArrayList<BBSInfo> replyinfo;
	private String[] postimg;
	private String postImg;

	// product category (parseProductinfo); ProductBean is not Serializable
	private String rid;
	private String rname;
	/**
	 * Transient, so after a record is serialized and read back, productList is null.
	 */
	private transient ArrayList<ProductBean> productList;

	public OrderMe(int waitMoney, int waitGoods, int waitServe, int waitAssess) {
		this.cxWaitMoney = waitMoney;
		this.cxWaitGoods = waitGoods;
		this.cxWaitServe = waitServe;
		this.cxWaitassess = waitAssess;
	}

	/**
	 * The conumber argument is stored as anumber.
	 */
	public OrderMe(String anme, String acinfo, String aphone, String bprice, String btitle, String bcolor,
			String btype, String cprice, String conumber, String bimg, String cname) {
		this.anme = anme;
		this.acinfo = acinfo;
		this.aphone = aphone;
		this.bprice = bprice;
		this.btitle = btitle;
		this.bcolor = bcolor;
		this.btype = btype;
		this.cprice = cprice;
		this.anumber = conumber;
		this.bimg = bimg;
		this.cname = cname;
	}

	/**
	 * Told apart from the seven-argument address constructor by argument count. Both write name,
	 * phone and address.
	 */
	public OrderMe(String address, String name, String phone, String commentinfo) {
		this.address = address;
		this.name = name;
		this.phone = phone;
		this.commentinfo = commentinfo;
	}

	/**
	 * Price is a double here, while the order-details form keeps its prices as strings.
	 */
	public OrderMe(String cbuid, String orderId, String updateTime, double cxPrice, String washType, int ctid,
			int csid, int endtype) {
		this.cbuid = cbuid;
		this.orderId = orderId;
		this.updateTime = updateTime;
		this.cxPrice = cxPrice;
		this.washType = washType;
		this.ctid = ctid;
		this.csid = csid;
		this.endtype = endtype;
	}

	/**
	 * An isenable of "1" marks the default address.
	 */
	public OrderMe(String uid, String name, String phone, String address, String code, String isenable, int num) {
		this.uid = uid;
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.code = code;
		this.isenable = isenable;
		this.num = num;
	}

	public OrderMe(String aname, String atime, String amimg, String bcount, String imgIntent, String txt, String arid) {
		this.aname = aname;
		this.atime = atime;
		this.amimg = amimg;
		this.bcount = bcount;
		this.imgIntent = imgIntent;
		this.txt = txt;
		this.arid = arid;
	}

	/**
	 * The phone argument goes into mPhone, not phone, so getPhone() stays null for a post.
	 */
	public OrderMe(String id, String userid, String userimg, String username, String phone, String content,
			String data, int num, ArrayList<BBSInfo> replyinfo, String[] postimg, String postImg) {
		this.id = id;
		this.userid = userid;
		this.userimg = userimg;
		this.username = username;
		this.mPhone = phone;
		this.content = content;
		this.data = data;
		this.num = num;
		this.replyinfo = replyinfo;
		this.postimg = postimg;
		this.postImg = postImg;
	}

	/**
	 * The list is kept as given, without copying.
	 */
	public OrderMe(String rid, String rname, ArrayList<ProductBean> productList) {
		this.rid = rid;
		this.rname = rname;
		this.productList = productList;
	}

	public int getCxWaitMoney() {
		return cxWaitMoney;
	}

	public int getCxWaitGoods() {
		return cxWaitGoods;
	}

	public int getCxWaitServe() {
		return cxWaitServe;
	}

	public int getCxWaitassess() {
		return cxWaitassess;
	}

	public String getAnme() {
		return anme;
	}

	public String getAcinfo() {
		return acinfo;
	}

	public String getAphone() {
		return aphone;
	}

	public String getBprice() {
		return bprice;
	}

	public String getBtitle() {
		return btitle;
	}

	public String getBcolor() {
		return bcolor;
	}

	public String getBtype() {
		return btype;
	}

	public String getCprice() {
		return cprice;
	}

	public String getAnumber() {
		return anumber;
	}

	public String getBimg() {
		return bimg;
	}

	public String getCname() {
		return cname;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCode() {
		return code;
	}

	public String getIsenable() {
		return isenable;
	}

	public String getCommentinfo() {
		return commentinfo;
	}

	public String getCbuid() {
		return cbuid;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * 0.0 for every record not built by the order constructor.
	 */
	public double getCxPrice() {
		return cxPrice;
	}

	public String getWashType() {
		return washType;
	}

	public int getCtid() {
		return ctid;
	}

	public int getCsid() {
		return csid;
	}

	public int getEndtype() {
		return endtype;
	}

	public String getAname() {
		return aname;
	}

	public String getAtime() {
		return atime;
	}

	public String getAmimg() {
		return amimg;
	}

	public String getBcount() {
		return bcount;
	}

	public String getImgIntent() {
		return imgIntent;
	}

	public String getTxt() {
		return txt;
	}

	public String getArid() {
		return arid;
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The poster's phone, which is separate from getPhone().
	 */
	public String getmPhone() {
		return mPhone;
	}

	public String getContent() {
		return content;
	}

	public String getData() {
		return data;
	}

	public int getNum() {
		return num;
	}

	/**
	 * The only setter; it changes num in place for whichever form holds it.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<BBSInfo> getReplyinfo() {
		return replyinfo;
	}

	/** The post's image names, one per entry. */
	public String[] getPostimg() {
		return postimg;
	}

	/** The post's image names as sent, comma-separated. */
	public String getPostImg() {
		return postImg;
	}

	public String getRname() {
		return rname;
	}

	/**
	 * Null after a serialization round trip, because the field is transient.
	 */
	public ArrayList<ProductBean> getProductList() {
		return productList;
	}
}
