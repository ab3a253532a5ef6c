/*
 * Holds display strings for one entry (headImg, name, content, data, postImg and CommentBean) plus
 * an optional list of strings in secondBean. Values come from either constructor or from setters
 * and are returned unchanged.
 */
package com.quadenex.bean;

import java.util.ArrayList;

public class ItemBBS {
	private String headImg;// 头像
	private String name;// 名称
	private String content;// 内容
	private String postImg;// 帖子图片

	private String CommentBean;// 评论BEAN
	private String data;
	/**
	 * Stays null when the six-argument constructor is used, so callers of getSecondBean must
	 * handle null as well as an empty list.
	 */
	private ArrayList<String> secondBean;// 二级评论

	/**
	 * Parameter order puts data before postImg and commentBean, unlike the field order; the list
	 * is stored as given, not copied, so later changes to it show through getSecondBean.
	 */
	public ItemBBS(String headImg, String name, String content, String data,
                   String postImg, String commentBean,
                   ArrayList<String> secondBean) {
		super();
		this.headImg = headImg;
		this.name = name;
		this.content = content;
		this.data = data;
		this.postImg = postImg;
		CommentBean = commentBean;
		this.secondBean = secondBean;
	}

	public ItemBBS(String headImg, String name, String content, String data,
                   String postImg, String commentBean) {
		super();
		this.headImg = headImg;
		this.name = name;
		this.content = content;
		this.data = data;
		this.postImg = postImg;
		CommentBean = commentBean;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostImg() {
		return postImg;
	}

	public void setPostImg(String postImg) {
		this.postImg = postImg;
	}

	public String getCommentBean() {
		return CommentBean;
	}

	public void setCommentBean(String commentBean) {
		CommentBean = commentBean;
	}

	public ArrayList<String> getSecondBean() {
		return secondBean;
	}

	public void setSecondBean(ArrayList<String> secondBean) {
		this.secondBean = secondBean;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
