/*
 * Serializable bundle of four strings: a title, a description, a picture address and a link, each
 * with a plain getter and setter. Every field starts as "", so code that builds share content from
 * it sees null only if a setter passed null.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * The text, picture and link used to recommend the app through ShareSDK (request 132).
 */
public class ShareRecommendDigest implements Serializable {

	private static final long serialVersionUID = -7481618458634714128L;
	private String title;
	private String desc;
	private String picUrl;
	private String url;

	public ShareRecommendDigest() {
		this.title = "";
		this.desc = "";
		this.picUrl = "";
		this.url = "";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
