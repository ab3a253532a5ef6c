/*
 * Holds four strings for one item, in the same constructor order as ProductBean's four-argument
 * constructor, and offers a static generator of image file names.
 */
package com.quadenex.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class partsBean {
	private String paramid;
	private String param_name;
	private String param_imgpath;
	private String paramdetails;

	public partsBean(String param_id, String param_imgpath, String param_name,
                     String paramdetails) {
		super();
		this.paramid = param_id;
		this.param_imgpath = param_imgpath;
		this.param_name = param_name;
		this.paramdetails = paramdetails;
	}

	/**
	 * Builds the same shape as PhoneContact.getImgName (IMG, the time with seconds padded to three
	 * digits, an int from 0 to 99, .jpg) but without logging, so two calls in the same second
	 * differ only in that final number.
	 */
	public static String getImgName() {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyyMMddHHmmsss"); // 此句要放在获取时间的前边，否则会无效
		StringBuilder result = new StringBuilder("IMG");
		result.append(sdf.format(new Date()) + (int) (Math.random() * 100) + "")
				.append(".jpg");
		return result.toString();
	}

	public String getParam_id() {
		return paramid;
	}

	public void setParam_id(String param_id) {
		this.paramid = param_id;
	}

	public String getParam_name() {
		return param_name;
	}

	public void setParam_name(String param_name) {
		this.param_name = param_name;
	}

	public String getParam_imgpath() {
		return param_imgpath;
	}

	public void setParam_imgpath(String param_imgpath) {
		this.param_imgpath = param_imgpath;
	}

	public String getParamdetails() {
		return paramdetails;
	}

	public void setParamdetails(String paramdetails) {
		this.paramdetails = paramdetails;
	}

}
