/*
 * Plain holder for several separate groups of fields: Month, count and AllMoney; ptName, uid,
 * uPhone, num and amount; and the five img and isuse fields. Each constructor fills only its own
 * group and leaves the others null, or 0.0 for AllMoney, so a reader must know which constructor
 * built an instance. Every value but AllMoney is kept as text, and nothing parses or checks it.
 */
package com.quadenex.bean;

public class Commission {
	/**
	 * Capitalised field names differ from the lower-case parameters, which is why setMonth and
	 * setAllMoney assign without this.
	 */
	private String Month;
	private double AllMoney;
	private String ptName;// 推荐客户姓名
	private String uid;// 推荐客户ID
	private String uPhone;
	private String num;
	private String count;
	private String amount;// 金额
	private String imgId;// 图片ID
	private String imgParma;// 图片描述
	private String imgBegin;// 开始时间
	private String imgEnd;// 结束时间
	private String isuse;// 是否启用

	public Commission(String imgId, String imgParma, String imgBegin,
                      String imgEnd, String isuse) {
		super();
		this.imgId = imgId;
		this.imgParma = imgParma;
		this.imgBegin = imgBegin;
		this.imgEnd = imgEnd;
		this.isuse = isuse;
	}

	/**
	 * Overloads are told apart by count and type: (String, String, double) here, (String, String)
	 * for month and count, and three or four strings for the ptName and uid groups.
	 */
	public Commission(String month, String count, double allMoney) {
		super();
		this.Month = month;
		this.count = count;
		this.AllMoney = allMoney;
	}

	public Commission(String ptName, String uid, String uPhone) {
		super();
		this.ptName = ptName;
		this.uid = uid;
		this.uPhone = uPhone;
	}

	public Commission(String month, String count) {
		super();
		this.Month = month;
		this.count = count;
	}

	public Commission(String ptName, String uid, String num, String amount) {
		super();
		this.ptName = ptName;
		this.uid = uid;
		this.num = num;
		this.amount = amount;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getImgParma() {
		return imgParma;
	}

	public void setImgParma(String imgParma) {
		this.imgParma = imgParma;
	}

	public String getImgBegin() {
		return imgBegin;
	}

	public void setImgBegin(String imgBegin) {
		this.imgBegin = imgBegin;
	}

	public String getImgEnd() {
		return imgEnd;
	}

	public void setImgEnd(String imgEnd) {
		this.imgEnd = imgEnd;
	}

	public String getIsuse() {
		return isuse;
	}

	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}

	/**
	 * Sets only count; Month, AllMoney and every other field keep their defaults.
	 */
	public Commission(String count) {
		super();
		this.count = count;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public double getAllMoney() {
		return AllMoney;
	}

	public void setAllMoney(double allMoney) {
		AllMoney = allMoney;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPtName() {
		return ptName;
	}

	public void setPtName(String ptName) {
		this.ptName = ptName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getuPhone() {
		return uPhone;
	}

	public void setuPhone(String uPhone) {
		this.uPhone = uPhone;
	}
}
