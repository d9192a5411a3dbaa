/*
 * Describes one permission request: its type, the resource asked for, the reason, who asked, who
 * decided, the outcome and the reason for the decision. Every field starts as 0 or empty, so a
 * default-built request has empty dealUserName and dealReason.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * A permission application and its result (PermissionApprovalActivity).
 */
public class PermissionFlowDetail implements Serializable {

	private static final long serialVersionUID = 4719188801191357418L;
	/** 1 for customer information and visits. */
	private int type;
	private String resource;
	private String applyReason;
	private String createUserName;
	private String dealUserName;
	/** 1 approved, 2 rejected. */
	private int status;
	private String dealReason;

	public PermissionFlowDetail() {
		// Defaults to 0, which is not the customer type 1.
		this.type = 0;
		this.resource = "";
		this.applyReason = "";
		this.createUserName = "";
		this.dealUserName = "";
		// 0, the default, is neither approved nor rejected; no other values are given meaning
		// here.
		this.status = 0;
		this.dealReason = "";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getDealUserName() {
		return dealUserName;
	}

	public void setDealUserName(String dealUserName) {
		this.dealUserName = dealUserName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDealReason() {
		return dealReason;
	}

	public void setDealReason(String dealReason) {
		this.dealReason = dealReason;
	}
}
