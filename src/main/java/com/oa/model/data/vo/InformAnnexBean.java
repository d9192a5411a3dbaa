/*
 * Describes one notice attachment as plain mutable properties, each initialised so that no getter
 * returns null until a setter stores null.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * One notice attachment (InformDetail.annexList). The file is at {filePath}/{realFileName} on the
 * server; orgFileName is the name shown to the user.
 */
public class InformAnnexBean implements Serializable {

	/**
	 * Fixed serialization version that keeps serialized attachments readable across compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 4265190329697384023L;
	private String filePath;
	private String realFileName;
	private String orgFileName;
	/** Size in bytes. */
	private int fileSize;

	public InformAnnexBean() {
		this.filePath = "";
		this.realFileName = "";
		this.orgFileName = "";
		this.fileSize = 0;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRealFileName() {
		return realFileName;
	}

	public void setRealFileName(String realFileName) {
		this.realFileName = realFileName;
	}

	public String getOrgFileName() {
		return orgFileName;
	}

	public void setOrgFileName(String orgFileName) {
		this.orgFileName = orgFileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * As an int, the size cannot exceed Integer.MAX_VALUE bytes, about 2 GiB.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
