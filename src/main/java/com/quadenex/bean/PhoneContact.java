/*
 * Holds a name, phone, sort key, id, three car strings and a checked flag, set by constructors or
 * setters. The static getImgName needs no instance; it builds a file name from the current time
 * and a random number and logs each step.
 */
package com.quadenex.bean;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneContact {

	private String name;
	private String phone;
	private String contactSort;
	private String id;
	private String CarName;// 车品牌
	private String CarYear;// 车年份
	private String CarType;// 车型号

	public static final String getImgName() {
		// In SimpleDateFormat, sss pads seconds to three digits, so 7 seconds formats as 007. The
		// result is IMG, the formatted time, an int from 0 to 99 with no padding, then .jpg; for
		// example, seconds 7 and a random draw of 0.423 end the name in 00742.jpg.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmsss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// This reads the clock again, so the logged milliseconds can differ slightly from the time
		// formatted below.
		Log.i("----result----", "time is : " + System.currentTimeMillis() + "");
		String str = sDateFormat.format(curDate);
		Log.i("----result----", "str is : " + str.toString());
		StringBuilder result = new StringBuilder("IMG");
		result.append(str + (int) (Math.random() * 100) + "").append(".jpg");
		Log.i("----result----", "result is : " + result.toString());
		return result.toString();
	}

	/**
	 * Leaves name and phone null; only id, contactSort and the three car fields are set.
	 */
	public PhoneContact(String id, String contactSort, String carName,
                        String carYear, String carType) {
		super();
		this.id = id;
		this.contactSort = contactSort;
		CarName = carName;
		CarYear = carYear;
		CarType = carType;
	}

	/**
	 * Defaults to false for every constructor except the four-argument one that takes it.
	 */
	private boolean isChecked;

	public PhoneContact() {

	}

	public PhoneContact(String name) {
		this.name = name;
	}

	public PhoneContact(String name, String contactSort) {
		super();
		this.name = name;
		this.contactSort = contactSort;
	}

	public PhoneContact(String name, String phone, String contactSort,
                        boolean isChecked) {
		super();
		this.name = name;
		this.phone = phone;
		this.contactSort = contactSort;
		this.isChecked = isChecked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactSort() {
		return contactSort;
	}

	public void setContactSort(String contactSort) {
		this.contactSort = contactSort;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public String getCarYear() {
		return CarYear;
	}

	public void setCarYear(String carYear) {
		CarYear = carYear;
	}

	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
