/*
 * Carries the three fields of a version reply; the defaults are version 0 with an empty url and
 * description.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Version information reply (request 34 getVersionInfo): the newest version of the app, where to download
 * it and what it brings. MainActivity stores them for the settings screen's 版本更新 row.
 */
public class UpdataInfoBean implements Serializable {

	private static final long serialVersionUID = 125863615131892826L;
	private int versionCode;
	private String url;
	private String description;

	public UpdataInfoBean() {
		// Version 0 is below any positive versionCode, so when the two are compared as integers a
		// fresh bean never reads as newer.
		this.versionCode = 0;
		this.url = "";
		this.description = "";
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
