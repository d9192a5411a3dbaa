/*
 * Holds one follow-up log entry: its id, kind and linked entity, note text, pictures, author and
 * creation time. The constructor sets every field, with an empty picture list and the current
 * time, so a fresh entry has no nulls.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of a customer's follow-up log (CustomerCommLogPage.logList). type 1 is a conversation
 * note, type 2 a customer visit whose id is entityId. Serializable because the edit screen
 * receives it as the extra logDetail.
 */
public class CustomerCommLogDigest implements Serializable {

	private static final long serialVersionUID = 5559935890676948730L;
	private Integer id;
	private int type;
	private int entityId;
	private String log;
	/** Picture paths below .../oaPlat/. */
	private List<String> picUrlList;
	private Integer createUserId;
	private String createUserName;
	private String headPortrait;
	private Date createTime;

	public CustomerCommLogDigest() {
		this.id = 0;
		// Type 0 is neither a note (1) nor a visit (2), so a fresh entry matches no kind until
		// setType runs.
		this.type = 0;
		// Matters only for type 2; for a note it keeps whatever was set, 0 by default.
		this.entityId = 0;
		this.log = "";
		this.picUrlList = new ArrayList<String>();
		this.createUserId = 0;
		this.createUserName = "";
		this.headPortrait = "";
		this.createTime = new Date();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public List<String> getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(List<String> picUrlList) {
		// Keeps the given list itself, so later changes by the caller show in this entry, and null
		// is stored as is.
		this.picUrlList = picUrlList;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
