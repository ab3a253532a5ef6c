/*
 * Serializable value holder of nine strings and one string array, filled through overloaded
 * constructors or setters, read back through getters, and printed in full by toString. No method
 * checks or converts a value, and fields a constructor does not take stay null until set. Several
 * constructors take only strings in different orders, so the compiler tells them apart only by
 * argument count, and callers must match positions exactly.
 */
package com.quadenex.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @info 论坛VO
 */
public class BBSInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 4139552438190719009L;
	private String targeid;
	private String sourceid;
	private String recontext;
	private String redate;
	private String userimg;
	private String ptname;
	private String phone;
	private String targetName;
	private String targetPhone;
	/**
	 * Held by reference: the constructor and setReimg store the caller's array, and getReimg
	 * returns that same array, so a change made on either side is seen on the other.
	 */
	private String[] reimg;

	public BBSInfo() {

	}

	public BBSInfo(String ptname, String recontext, String redate) {
		this.recontext = recontext;
		this.redate = redate;
		this.ptname = ptname;
	}

	/**
	 * Order is ptname, targeid, recontext, userimg, and redate stays null; the five-string
	 * constructor below puts userimg first and adds redate.
	 */
	public BBSInfo(String ptname, String targeid, String recontext,
			String userimg) {
		this.ptname = ptname;
		this.targeid = targeid;
		this.recontext = recontext;
		this.userimg = userimg;
	}

	public BBSInfo(String ptname, String recontext) {
		this.ptname = ptname;
		this.recontext = recontext;
	}

	public BBSInfo(String userimg, String ptname, String recontext,
			String redate, String targeid) {
		this.recontext = recontext;
		this.redate = redate;
		this.userimg = userimg;
		this.ptname = ptname;
		this.targeid = targeid;
	}

	public BBSInfo(String userimg, String ptname, String phone, String targeid,
			String targetName, String targetPhone, String sourceid,
			String recontext, String redate) {
		this.targeid = targeid;
		this.sourceid = sourceid;
		this.recontext = recontext;
		this.redate = redate;
		this.userimg = userimg;
		this.ptname = ptname;
		this.phone = phone;
		this.targetName = targetName;
		this.targetPhone = targetPhone;
	}

	/**
	 * Same as the nine-string constructor plus reimg, which goes through setReimg and so is kept
	 * as the given array.
	 */
	public BBSInfo(String userimg, String ptname, String phone, String targeid,
			String targetName, String targetPhone, String sourceid,
			String recontext, String redate, String[] reimg) {
		this.targeid = targeid;
		this.sourceid = sourceid;
		this.recontext = recontext;
		this.redate = redate;
		this.setReimg(reimg);
		this.userimg = userimg;
		this.ptname = ptname;
		this.phone = phone;
		this.targetName = targetName;
		this.targetPhone = targetPhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getPtname() {
		return ptname;
	}

	public void setPtname(String ptname) {
		this.ptname = ptname;
	}

	public String getTargeid() {
		return targeid;
	}

	public void setTargeid(String targeid) {
		this.targeid = targeid;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getRecontext() {
		return recontext;
	}

	public void setRecontext(String recontext) {
		this.recontext = recontext;
	}

	public String getRedate() {
		return redate;
	}

	public void setRedate(String redate) {
		this.redate = redate;
	}

	public String[] getReimg() {
		return reimg;
	}

	public void setReimg(String[] reimg) {
		this.reimg = reimg;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetPhone() {
		return targetPhone;
	}

	public void setTargetPhone(String targetPhone) {
		this.targetPhone = targetPhone;
	}

	@Override
	public String toString() {
		// Arrays.toString lists the array's elements, or prints null when reimg is unset, where
		// plain concatenation would print only the array's type and hash.
		return "BBSInfo [targeid=" + targeid + ", sourceid=" + sourceid
				+ ", recontext=" + recontext + ", redate=" + redate
				+ ", userimg=" + userimg + ", ptname=" + ptname + ", phone="
				+ phone + ", targetName=" + targetName + ", targetPhone="
				+ targetPhone + ", reimg=" + Arrays.toString(reimg) + "]";
	}
}
