/*
 * Holds one reply: its id, text, the replying user, an optional addressed user and a flag for
 * whether that user is shown. All boxed ids default to 0 and all strings to empty. A reply built
 * with the default constructor and a few setters has no null field until a setter puts one in.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One reply on a customer visit (CustomerVisitDetail.replyList). The detail screen also builds one
 * locally after a successful reply.
 */
public class EntityReplyDigest implements Serializable {

	private static final long serialVersionUID = 2142622202135573846L;
	/**
	 * Boxed Integer, so setId(null) is allowed and getId() may then return null.
	 */
	private Integer id;
	private String content;
	private Integer replyUserId;
	private String replyUserName;
	/**
	 * Defaults to 0, and toUserName to empty. Nothing here ties either to isShowToUser, so a
	 * target may be stored while the flag is 0.
	 */
	private Integer toUserId;
	private String toUserName;
	/** 1 when the reply is addressed to toUserName. */
	private int isShowToUser;

	public EntityReplyDigest() {
		this.id = 0;
		this.content = "";
		this.replyUserId = 0;
		this.replyUserName = "";
		this.toUserId = 0;
		this.toUserName = "";
		this.isShowToUser = 0;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Integer replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public Integer getToUserId() {
		return toUserId;
	}

	public void setToUserId(Integer toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public int getIsShowToUser() {
		return isShowToUser;
	}

	public void setIsShowToUser(int isShowToUser) {
		this.isShowToUser = isShowToUser;
	}
}
