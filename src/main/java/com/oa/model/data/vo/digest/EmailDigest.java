/*
 * Carries the summary of one mail: id, attachment count, read flag, send-time text, subject, text
 * excerpt, sender name and receivers. The no-argument constructor starts every string empty and
 * receivers as a new empty list. The eight-argument one stores each argument unchanged, so rows
 * built with it carry whatever receiver list the caller passes, null included.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the mail lists (EmailNavActivity, EmailListActivity). EmailNavActivity also builds
 * its two navigation rows with the eight-argument constructor, keeping a drawable id in id and the
 * label in theme.
 */
public class EmailDigest implements Serializable {

	private static final long serialVersionUID = 129066988584484354L;
	private int id;
	/**
	 * Plain int count, 0 by default.
	 */
	private int annexNums;
	/** 0 while unread. */
	private int readFlag;
	/** Sending time as "yyyy-MM-dd HH:mm:ss". */
	private String createDateTime;
	private String theme;
	private String contextDigest;
	private String createUserName;
	/**
	 * Receivers reuse EntityDigest, so each one's toString() yields its name.
	 */
	private List<EntityDigest> receivers;

	/**
	 * Starts readFlag at 0, so a default-built row reads as unread.
	 */
	public EmailDigest() {
		this.id = 0;
		this.annexNums = 0;
		this.readFlag = 0;
		this.createDateTime = "";
		this.theme = "";
		this.contextDigest = "";
		this.createUserName = "";
		this.receivers = new ArrayList<EntityDigest>();
	}

	/**
	 * For rows that do not come from the server; values go in without checks, and a null receivers
	 * list stays null.
	 */
	public EmailDigest(int id, int annexNums, int readFlag, String createDateTime, String theme,
			String contextDigest, String createUserName, List<EntityDigest> receivers) {
		this.id = id;
		this.annexNums = annexNums;
		this.readFlag = readFlag;
		this.createDateTime = createDateTime;
		this.theme = theme;
		this.contextDigest = contextDigest;
		this.createUserName = createUserName;
		this.receivers = receivers;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAnnexNums() {
		return annexNums;
	}

	public void setAnnexNums(int annexNums) {
		this.annexNums = annexNums;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContextDigest() {
		return contextDigest;
	}

	public void setContextDigest(String contextDigest) {
		this.contextDigest = contextDigest;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	/**
	 * Returns the stored list itself, so changes to it change this mail.
	 */
	public List<EntityDigest> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<EntityDigest> receivers) {
		this.receivers = receivers;
	}
}
