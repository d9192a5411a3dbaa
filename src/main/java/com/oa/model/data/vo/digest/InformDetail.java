/*
 * Serializable detail view of one inform item. It holds an id, title, content, creator, receivers,
 * signer and forward text, effective and creation times carried as strings, a valid-day count,
 * read, like and receiver totals, a type code, attachment beans and one reply bean. The
 * no-argument constructor fills every field with zero, an empty string, an empty ArrayList or a
 * new InformReceiverBean, so a fresh instance has no null fields. The sixteen-argument constructor
 * and the setters store values unchecked.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.InformAnnexBean;
import com.oa.model.data.vo.InformReceiverBean;

import java.util.ArrayList;
import java.util.List;

public class InformDetail implements java.io.Serializable {
	private static final long serialVersionUID = -5911152188284011386L;
	private Integer id;
	private String title;
	private String content;
	private String creator;
	private String receivers;
	/**
	 * Held as text, so a time is kept exactly as received, with no parsing or ordering check here.
	 */
	private String effectiveTime;
	/**
	 * A primitive long, unlike the boxed counters below, so it can never be null.
	 */
	private long validDay;
	private String signer;
	/**
	 * Boxed counters may be set to null. Nothing here ties readCnt or likeCnt to receiverTotal, so
	 * a read count above the receiver total is accepted.
	 */
	private Integer readCnt;
	private Integer likeCnt;
	private Integer receiverTotal;
	private Integer type;
	private String forward;
	private String createTime;
	private List<InformAnnexBean> annexList;
	/**
	 * A single receiver bean rather than a list; it defaults to an empty InformReceiverBean, not
	 * null.
	 */
	private InformReceiverBean reply;
	
	public InformDetail(){
		this.id = 0;
		this.title = "";
		this.content = "";
		this.creator = "";
		this.receivers = "";
		this.effectiveTime = "";
		this.validDay = 0;
		this.signer = "";
		this.readCnt = 0;
		this.likeCnt = 0;
		this.receiverTotal = 0;
		this.type = 0;
		this.forward = "";
		this.createTime = "";
		this.annexList = new ArrayList<InformAnnexBean>();
		this.reply = new InformReceiverBean();
	}
	
	/**
	 * Parameters follow field declaration order, and validDay is the only primitive among them. A
	 * literal null there fails to compile, while null for the Integer arguments is accepted.
	 */
	public InformDetail(Integer id, String title, String content,
			String creator, String receivers, String effectiveTime, long validDay, 
			String signer, Integer readCnt, Integer likeCnt,
			Integer receiverTotal, Integer type, String forward,
			String createTime, List<InformAnnexBean> annexList,InformReceiverBean reply) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.creator = creator;
		this.receivers = receivers;
		this.effectiveTime = effectiveTime;
		this.validDay = validDay;
		this.signer = signer;
		this.readCnt = readCnt;
		this.likeCnt = likeCnt;
		this.receiverTotal = receiverTotal;
		this.type = type;
		this.forward = forward;
		this.createTime = createTime;
		this.annexList = annexList;
		this.reply = reply;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public long getValidDay() {
		return validDay;
	}

	public void setValidDay(long validDay) {
		this.validDay = validDay;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public Integer getReadCnt() {
		return readCnt;
	}

	public void setReadCnt(Integer readCnt) {
		this.readCnt = readCnt;
	}

	public Integer getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(Integer likeCnt) {
		this.likeCnt = likeCnt;
	}

	public Integer getReceiverTotal() {
		return receiverTotal;
	}

	public void setReceiverTotal(Integer receiverTotal) {
		this.receiverTotal = receiverTotal;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the stored list itself, so additions made through it change this object.
	 */
	public List<InformAnnexBean> getAnnexList() {
		return annexList;
	}

	public void setAnnexList(List<InformAnnexBean> annexList) {
		this.annexList = annexList;
	}

	public InformReceiverBean getReply() {
		return reply;
	}

	public void setReply(InformReceiverBean reply) {
		this.reply = reply;
	}

	

	
}
