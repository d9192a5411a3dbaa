/*
 * Records one recipient's entry for one email as a serializable bean: the receiving user id, the
 * email id, and integer codes for identifying, send property and deletion. Each field is a plain
 * Integer read and written through getters and setters, and none of the codes is validated.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * 企业内部
 *
 */
public class EmailReceiverBean implements Serializable{
	
	private static final long serialVersionUID = 7063369440382864146L;
	// 编号
	private Integer id;
	// 收件人
	private Integer receiver;
	// 标识
	private Integer identifying;
	// 邮件编号
	private Integer emailId;
	// 发送属性
	private Integer sendProperty;
	// 删除标识
	private Integer delFlag;
	
	/**
	 * Sets all six fields to 0, so a new entry starts with delFlag 0 and every id at 0 rather than
	 * null.
	 */
	public EmailReceiverBean() {
		this.id = 0;
		this.receiver = 0;
		this.identifying = 0;
		this.emailId = 0;
		this.sendProperty = 0;
		this.delFlag = 0;
	}
	/**
	 * Copies the six values in the given order without checks, and null is accepted for any of
	 * them.
	 */
	public EmailReceiverBean(Integer id, Integer receiver, Integer identifying,
			Integer emailId, Integer sendProperty, Integer delFlag) {
		super();
		this.id = id;
		this.receiver = receiver;
		this.identifying = identifying;
		this.emailId = emailId;
		this.sendProperty = sendProperty;
		this.delFlag = delFlag;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getReceiver() {
		return receiver;
	}
	public void setReceiver(Integer receiver) {
		this.receiver = receiver;
	}
	public Integer getIdentifying() {
		return identifying;
	}
	public void setIdentifying(Integer identifying) {
		this.identifying = identifying;
	}
	public Integer getEmailId() {
		return emailId;
	}
	public void setEmailId(Integer emailId) {
		this.emailId = emailId;
	}
	public Integer getSendProperty() {
		return sendProperty;
	}
	public void setSendProperty(Integer sendProperty) {
		this.sendProperty = sendProperty;
	}
	public Integer getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}
	
}
