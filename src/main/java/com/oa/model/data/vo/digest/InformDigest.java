/*
 * Holds one notice summary: id, title, creator, effective-time text, signer, read status and a
 * type code. Both constructors fill every field. The default one uses 0 and empty strings; the
 * seven-argument one takes the caller's values unchecked.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One notice in the notice lists (InformNavActivity, InformListActivity). InformNavActivity also
 * builds its two navigation rows with the seven-argument constructor, keeping a drawable id in id.
 */
public class InformDigest implements Serializable {

	private static final long serialVersionUID = -1531292706761848597L;
	private int id;
	private String title;
	private String creator;
	/** Effective time as "yyyy-MM-dd HH:mm:ss", or "" when unset. */
	private String effectiveTime;
	private String signer;
	/** 0 while unread. */
	private int status;
	/**
	 * A type code with no named constants here; it defaults to 0.
	 */
	private int type;

	public InformDigest() {
		this.id = 0;
		this.title = "";
		this.creator = "";
		// "" is both the default and the unset marker, so check for it before parsing.
		this.effectiveTime = "";
		this.signer = "";
		// Starting at 0 makes a default notice read as unread.
		this.status = 0;
		this.type = 0;
	}

	/**
	 * Takes the arguments in field order. status and type are adjacent ints, so swapping them is
	 * not rejected.
	 */
	public InformDigest(int id, String title, String creator, String effectiveTime, String signer,
			int status, int type) {
		this.id = id;
		this.title = title;
		this.creator = creator;
		this.effectiveTime = effectiveTime;
		this.signer = signer;
		this.status = status;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
