/*
 * Holds one reply: its id, text, author, optional addressee and a flag saying whether the
 * addressee is shown. Boxed fields start at 0 and strings at "", so a reply built locally reads as
 * complete even before it has a server id.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One reply to a business-discovery post. The screens also build one locally after a successful
 * reply and add it to BizMomentsDetail.replyList.
 */
public class BizMomentsReplyDetail implements Serializable {

	private static final long serialVersionUID = 762674328615612517L;
	private Integer id;
	private String content;
	private Integer createUserId;
	private String createUserName;
	private Integer toUserId;
	private String toUserName;
	/** 1 when the reply is addressed to toUserName and shown as "A 回复 B". */
	private int isShowToUser;

	public BizMomentsReplyDetail() {
		// The id stays 0 until a setter stores a server id, so a reply built locally keeps 0
		// unless the caller sets it.
		this.id = 0;
		this.content = "";
		this.createUserId = 0;
		this.createUserName = "";
		this.toUserId = 0;
		this.toUserName = "";
		// Defaults to 0, so a fresh reply is not addressed to anyone, which matches toUserId 0 and
		// toUserName "".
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
