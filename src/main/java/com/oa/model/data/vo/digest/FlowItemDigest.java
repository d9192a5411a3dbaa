/*
 * Summarises one workflow item: its id, template name, a user name, creation time, time since the
 * last step, the last handler, status, last operation code and time, and a type code. The default
 * constructor starts every string empty and every int at 0. The ten-argument one copies its
 * arguments unchecked, so a null passed for dealOperationCode stays null. All times are kept as
 * text, and no method derives one field from another.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One flow in the flow lists (requests 25-27, 88, 94-96) and the item handed to
 * FlowItempageActivity as the extra FlowItem. FlowNavActivity builds its navigation rows with the
 * ten-argument constructor (drawable id in flowId, label in flowTemplateName); TodoActivity and
 * DealedTodoActivity build one from a to-do (entity id, theme, status 1 and a flowType).
 */
public class FlowItemDigest implements Serializable {

	private static final long serialVersionUID = 6619430687286366661L;
	/**
	 * Plain int id, 0 until set.
	 */
	private int flowId;
	private String flowTemplateName;
	/** Applicant, or current approver in the list of my flows. */
	private String userName;
	/** Creation time as "yyyy-MM-dd HH:mm:ss". */
	private String createTime;
	/** Time since the last step, as text. */
	private String timeInterval;
	private String dealUserName;
	/** 0 returned to the applicant, 1 in progress, 2 finished. */
	private int flowStatus;
	/** Code of the last operation, e.g. Operation01. */
	private String dealOperationCode;
	private String dealTime;
	/** 3 for a flow the user is notified of; other values for flows to approve. */
	private int flowType;

	/**
	 * Strings start as "", because the list screens call equals on dealOperationCode.
	 */
	public FlowItemDigest() {
		this.flowId = 0;
		this.flowTemplateName = "";
		this.userName = "";
		this.createTime = "";
		this.timeInterval = "";
		this.dealUserName = "";
		// Status 0 is the same value as a returned flow, so a default-built item cannot be told
		// from one returned to the applicant.
		this.flowStatus = 0;
		this.dealOperationCode = "";
		this.dealTime = "";
		// 0 falls among the values for flows to approve, not the notified value 3.
		this.flowType = 0;
	}

	/**
	 * Takes the fields in declaration order. Several neighbouring parameters are Strings, so
	 * swapped arguments, such as dealTime passed where dealOperationCode belongs, are not
	 * rejected.
	 */
	public FlowItemDigest(int flowId, String flowTemplateName, String userName, String createTime,
			String timeInterval, String dealUserName, int flowStatus, String dealOperationCode,
			String dealTime, int flowType) {
		this.flowId = flowId;
		this.flowTemplateName = flowTemplateName;
		this.userName = userName;
		this.createTime = createTime;
		// Stored as given; nothing here computes it from createTime or dealTime.
		this.timeInterval = timeInterval;
		this.dealUserName = dealUserName;
		this.flowStatus = flowStatus;
		this.dealOperationCode = dealOperationCode;
		this.dealTime = dealTime;
		this.flowType = flowType;
	}

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFlowTemplateName() {
		return flowTemplateName;
	}

	public void setFlowTemplateName(String flowTemplateName) {
		this.flowTemplateName = flowTemplateName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getDealUserName() {
		return dealUserName;
	}

	public void setDealUserName(String dealUserName) {
		this.dealUserName = dealUserName;
	}

	public int getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(int flowStatus) {
		this.flowStatus = flowStatus;
	}

	public String getDealOperationCode() {
		return dealOperationCode;
	}

	public void setDealOperationCode(String dealOperationCode) {
		this.dealOperationCode = dealOperationCode;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}
}
