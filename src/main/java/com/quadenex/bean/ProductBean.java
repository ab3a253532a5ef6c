/*
 * Holds string details for one item. Each constructor sets only its own subset of fields and
 * leaves the rest null, and getters read them back. paramid is reachable under two accessor pairs,
 * getParamid/setParamid and getParam_id/setParam_id, which read and write the same field.
 */
package com.quadenex.bean;

/**
 * 
 * @info 配件VO
 */
public class ProductBean {
	private String paramid;
	private String param_name;
	private String param_imgpath;
	private String paramdetails;
	private String name;
	private String simg;
	private String zTxt;

	/**
	 * Only this constructor sets name, simg and zTxt; param_imgpath and paramdetails stay null.
	 */
	public ProductBean(String name, String param_id, String param_name,
                       String simg, String zTxt) {
		super();
		this.name = name;
		this.paramid = param_id;
		this.param_name = param_name;
		this.simg = simg;
		this.zTxt = zTxt;
	}

	public ProductBean() {

	}

	/**
	 * Takes param_name before param_imgpath, while the four-argument constructor takes
	 * param_imgpath first; all are strings, so swapped arguments compile without error.
	 */
	public ProductBean(String paramid, String param_name, String param_imgpath) {
		super();
		this.paramid = paramid;
		this.param_name = param_name;
		this.param_imgpath = param_imgpath;
	}

	public ProductBean(String param_id, String param_imgpath,
                       String param_name, String paramdetails) {
		super();
		this.paramid = param_id;
		this.param_imgpath = param_imgpath;
		this.param_name = param_name;
		this.paramdetails = paramdetails;
	}

	public String getParamid() {
		return paramid;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getzTxt() {
		return zTxt;
	}

	public void setzTxt(String zTxt) {
		this.zTxt = zTxt;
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
