/*
 * Models one discovery post in full: author and enterprise, contact data, content, expiry, chat
 * group, pictures, replies, likes and three counters. The constructor sets every reference field,
 * so a fresh post has empty strings, empty lists and zero counts rather than nulls. The lists pass
 * by reference: getters return the stored list and setters keep the list they are given, so a
 * caller that adds a reply changes this post directly.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One business-discovery post with its replies and likes (requests 138, 140, 142). Ids and counts
 * that callers unbox or print with toString() are boxed; id and enterpriseId are primitive because
 * they go into Intents with putExtra and are read back with getInt.
 */
public class BizMomentsDetail implements Serializable {

	/**
	 * Fixed serialization version, so serialized posts stay readable while fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 4366690990657164999L;
	/**
	 * Primitive, so the unset value is 0 rather than null.
	 */
	private int id;
	/**
	 * Boxed: after setCreateUserId(null), unboxing throws NullPointerException.
	 */
	private Integer createUserId;
	private String createUserName;
	private String headPortrait;
	private String duties;
	private int enterpriseId;
	private String enterpriseName;
	private String title;
	private String content;
	private String phone;
	private String email;
	private String productType;
	/** Micro-site URL; "" when there is none. */
	private String weiWeb;
	private Date expiredTime;
	/** 1 when the post offers a chat group. */
	private int needIM;
	/** Easemob group id of the post. */
	private String msgGroupId;
	/** Picture paths below .../oaPlat/. */
	private List<String> picUrlList;
	private List<BizMomentsReplyDetail> replyList;
	private List<UserMini> likeList;
	/** 1 when the current user liked the post. */
	private Integer isLike;
	/**
	 * The counters are independent of the lists: adding to likeList or replyList leaves likeCnt
	 * and replyCnt unchanged, so a caller must update both.
	 */
	private Integer likeCnt;
	private Integer clickCnt;
	private Integer replyCnt;

	public BizMomentsDetail() {
		this.id = 0;
		this.createUserId = 0;
		this.createUserName = "";
		this.headPortrait = "";
		this.duties = "";
		this.enterpriseId = 0;
		this.enterpriseName = "";
		this.title = "";
		this.content = "";
		this.phone = "";
		this.email = "";
		this.productType = "";
		this.weiWeb = "";
		// Starts at construction time, so without a server value the expiry equals the moment the
		// post was built.
		this.expiredTime = new Date();
		// needIM 0 means no chat group, which matches the empty msgGroupId.
		this.needIM = 0;
		this.msgGroupId = "";
		// Each list is a new ArrayList per instance, so two posts never share a list when built
		// here.
		this.picUrlList = new ArrayList<String>();
		this.replyList = new ArrayList<BizMomentsReplyDetail>();
		this.likeList = new ArrayList<UserMini>();
		// isLike 0 and likeCnt 0 agree on a fresh post; no method here links them, so a caller
		// toggling a like must change both.
		this.isLike = 0;
		this.likeCnt = 0;
		this.clickCnt = 0;
		this.replyCnt = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getDuties() {
		return duties;
	}

	public void setDuties(String duties) {
		this.duties = duties;
	}

	public int getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getWeiWeb() {
		return weiWeb;
	}

	public void setWeiWeb(String weiWeb) {
		this.weiWeb = weiWeb;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public int getNeedIM() {
		return needIM;
	}

	public void setNeedIM(int needIM) {
		this.needIM = needIM;
	}

	public String getMsgGroupId() {
		return msgGroupId;
	}

	public void setMsgGroupId(String msgGroupId) {
		this.msgGroupId = msgGroupId;
	}

	public List<String> getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(List<String> picUrlList) {
		// Keeps the given list; passing null makes getPicUrlList return null.
		this.picUrlList = picUrlList;
	}

	public List<BizMomentsReplyDetail> getReplyList() {
		return replyList;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show up here.
	 */
	public void setReplyList(List<BizMomentsReplyDetail> replyList) {
		this.replyList = replyList;
	}

	public List<UserMini> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<UserMini> likeList) {
		this.likeList = likeList;
	}

	public Integer getIsLike() {
		return isLike;
	}

	public void setIsLike(Integer isLike) {
		this.isLike = isLike;
	}

	public Integer getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(Integer likeCnt) {
		this.likeCnt = likeCnt;
	}

	public Integer getClickCnt() {
		return clickCnt;
	}

	public void setClickCnt(Integer clickCnt) {
		this.clickCnt = clickCnt;
	}

	public Integer getReplyCnt() {
		return replyCnt;
	}

	public void setReplyCnt(Integer replyCnt) {
		this.replyCnt = replyCnt;
	}
}
