/*
 * Carries one customer visit to the visit screens: its author, time, place text, summary, the
 * visited customer, picture paths, and the like and reply state with their counts. The no-argument
 * constructor gives every reference field a non-null value, including fresh empty lists and a new
 * CustomerDigest, so a visit parsed without some keys can still be read. Getters hand out the
 * stored lists themselves, not copies, so adding to getLikeList() or getReplyList() changes this
 * object.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.CustomerDigest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One customer visit with its pictures, likes and replies (requests 147 and the visit lists).
 * likeCnt and replyCnt are Longs: the detail screen adds 1L to likeCnt and prints both with
 * toString().
 */
public class CustomerVisitDetail implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -4774775626828551128L;
	private Integer id;
	/** 1 for a submitted visit (a record), otherwise a draft. */
	private int status;
	private Integer createUserId;
	private String createUserName;
	private String headPortrait;
	/**
	 * Defaults to the moment of construction, not to an empty value, so an unset time reads as
	 * now.
	 */
	private Date createTime;
	private String geoCoder;
	private String summaryText;
	private CustomerDigest customer;
	/** Picture paths below .../oaPlat/. */
	private List<String> picUrlList;
	/** 1 when the current user liked the visit. */
	private int isLike;
	/**
	 * Must stay non-null for the 1L addition. The constructor sets 0L, but after setLikeCnt(null)
	 * that unboxing throws NullPointerException.
	 */
	private Long likeCnt;
	private Long replyCnt;
	/**
	 * Kept apart from likeCnt; nothing here keeps the count equal to the list size.
	 */
	private List<UserMini> likeList;
	private List<EntityReplyDigest> replyList;

	public CustomerVisitDetail() {
		this.id = 0;
		this.status = 0;
		this.createUserId = 0;
		this.createUserName = "";
		this.headPortrait = "";
		this.createTime = new Date();
		this.geoCoder = "";
		this.summaryText = "";
		// A new CustomerDigest rather than null, so getCustomer() is non-null unless
		// setCustomer(null) is called.
		this.customer = new CustomerDigest();
		this.picUrlList = new ArrayList<String>();
		this.isLike = 0;
		this.likeCnt = 0L;
		this.replyCnt = 0L;
		this.likeList = new ArrayList<UserMini>();
		this.replyList = new ArrayList<EntityReplyDigest>();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getGeoCoder() {
		return geoCoder;
	}

	public void setGeoCoder(String geoCoder) {
		this.geoCoder = geoCoder;
	}

	public String getSummaryText() {
		return summaryText;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	public CustomerDigest getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDigest customer) {
		this.customer = customer;
	}

	public List<String> getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(List<String> picUrlList) {
		this.picUrlList = picUrlList;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public Long getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(Long likeCnt) {
		this.likeCnt = likeCnt;
	}

	public Long getReplyCnt() {
		return replyCnt;
	}

	public void setReplyCnt(Long replyCnt) {
		this.replyCnt = replyCnt;
	}

	public List<UserMini> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<UserMini> likeList) {
		this.likeList = likeList;
	}

	public List<EntityReplyDigest> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<EntityReplyDigest> replyList) {
		this.replyList = replyList;
	}
}
