/*
 * A serializable attachment holder. Its no-argument constructor starts the three names as "" and
 * the size as 0, and the setters store values unchecked.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * One mail attachment (EmailDetail.emailAnnexList). path and realFileName locate the file on the
 * server for the download action; title is the original name shown and used for the local copy.
 */
public class EmailAnnexBean implements Serializable {

	private static final long serialVersionUID = 7142476115765272810L;
	private String title;
	private String path;
	private String realFileName;
	/** Size in bytes, used as the 100% mark of the download progress. */
	private int size;

	public EmailAnnexBean() {
		this.title = "";
		this.path = "";
		this.realFileName = "";
		// The int size holds at most 2,147,483,647 bytes, and it stays 0 until a parsed value is
		// set.
		this.size = 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getRealFileName() {
		return realFileName;
	}

	public void setRealFileName(String realFileName) {
		this.realFileName = realFileName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
