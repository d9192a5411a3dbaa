/*
 * A serializable holder for one reply or like. The no-argument constructor fills every field with
 * a non-null default, and the twelve-argument constructor stores its arguments in field order
 * without checks. Its ids arrive as int and are boxed into the Integer fields, so they cannot be
 * null there, though the Integer setters accept null.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One reply or like on a customer visit, as listed by CommentListActivity (request 151).
 * CommentListActivity also appends a marker row built with entityId -1 and the title "查看更早的消息...".
 */
public class EntityReplyDetail implements Serializable {

	/**
	 * While this stays the same, serialized instances remain readable; changing it makes older
	 * ones fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4248559972706585539L;
	/** Id of the customer visit the reply belongs to; -1 marks the "earlier messages" row. */
	private int entityId;
	/** Text describing the visit the reply refers to. */
	private String title;
	/**
	 * Boxed, so compare with equals: == between two Integer objects is only reliable from -128 to
	 * 127.
	 */
	private Integer id;
	private String content;
	private Integer replyUserId;
	private String replyUserName;
	/** Avatar file suffix of the replying user. */
	private String replyUserAvatar;
	private Integer toUserId;
	private String toUserName;
	/**
	 * Defaults to ""; no set of allowed values is checked here.
	 */
	private String entityType;
	/** Greater than 0 when the entry is a like rather than a comment. */
	private int like;
	/**
	 * java.sql.Timestamp is a Date subclass that also carries nanoseconds.
	 */
	private Timestamp createTime;

	public EntityReplyDetail() {
		this.entityId = 0;
		this.title = "";
		this.id = 0;
		this.content = "";
		this.replyUserId = 0;
		this.replyUserName = "";
		this.replyUserAvatar = "";
		this.toUserId = 0;
		this.toUserName = "";
		this.entityType = "";
		this.like = 0;
		// A fresh bean looks created at the moment it was built. The Timestamp is mutable and the
		// getter returns it as is, so changes to the returned value reach the bean.
		this.createTime = new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Stores the twelve values in field order, as CommentListActivity does for its marker row.
	 */
	public EntityReplyDetail(int entityId, String title, int id, String content, int replyUserId,
			String replyUserName, String replyUserAvatar, int toUserId, String toUserName,
			String entityType, int like, Timestamp createTime) {
		this.entityId = entityId;
		this.title = title;
		// The int argument is autoboxed into the Integer field.
		this.id = id;
		this.content = content;
		this.replyUserId = replyUserId;
		this.replyUserName = replyUserName;
		this.replyUserAvatar = replyUserAvatar;
		this.toUserId = toUserId;
		this.toUserName = toUserName;
		this.entityType = entityType;
		// 0 here makes the row a comment and any value above 0 a like, the same rule as the field.
		this.like = like;
		this.createTime = createTime;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getReplyUserAvatar() {
		return replyUserAvatar;
	}

	public void setReplyUserAvatar(String replyUserAvatar) {
		this.replyUserAvatar = replyUserAvatar;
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

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
}
