/*
 * Carries the data an application flow needs in one serializable object: the flow template and
 * form as entity digests, the fields the form uses, the template node for the application step,
 * and the approver. It is a plain holder, and nothing links the fields beyond being set through
 * the same constructor or setters. The getters hand back the stored references rather than copies.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请流程需要使用到的对象
 */
public class ApplyFlowContextDigest implements Serializable {

	private static final long serialVersionUID = 6738232338290242557L;

	/* 审批流模板 */
	private EntityDigest flowTemplate;
	/* 表单实体 */
	private EntityDigest form;
	/* 表单关联字段 */
	private List<FormUsedFieldDigest> formUsedFieldList;
	/* 申请流程模板节点 */
	private FlowTemplateNodeDigest applyFlowTemplateNode;
	/* 审批人 */
	private UserDigest approver;

	/**
	 * Fills every field with a fresh empty object or an empty list, so a default instance has no
	 * null members.
	 */
	public ApplyFlowContextDigest() {
		this.flowTemplate = new EntityDigest();
		this.form = new EntityDigest();
		this.formUsedFieldList = new ArrayList<FormUsedFieldDigest>();
		this.applyFlowTemplateNode = new FlowTemplateNodeDigest();
		this.approver = new UserDigest();
	}

	/**
	 * Stores the given references as they are, without null checks or copying, so a null argument
	 * stays null and later edits to the passed list are visible here.
	 */
	public ApplyFlowContextDigest(EntityDigest flowTemplate, EntityDigest form, List<FormUsedFieldDigest> formUsedFieldList,
			FlowTemplateNodeDigest applyFlowTemplateNode, UserDigest approver) {
		this.flowTemplate = flowTemplate;
		this.form = form;
		this.formUsedFieldList = formUsedFieldList;
		this.applyFlowTemplateNode = applyFlowTemplateNode;
		this.approver = approver;
	}

	public EntityDigest getFlowTemplate() {
		return flowTemplate;
	}

	public void setFlowTemplate(EntityDigest flowTemplate) {
		this.flowTemplate = flowTemplate;
	}

	public EntityDigest getForm() {
		return form;
	}

	public void setForm(EntityDigest form) {
		this.form = form;
	}

	public List<FormUsedFieldDigest> getFormUsedFieldList() {
		return formUsedFieldList;
	}

	public void setFormUsedFieldList(List<FormUsedFieldDigest> formUsedFieldList) {
		this.formUsedFieldList = formUsedFieldList;
	}

	public FlowTemplateNodeDigest getApplyFlowTemplateNode() {
		return applyFlowTemplateNode;
	}

	public void setApplyFlowTemplateNode(FlowTemplateNodeDigest applyFlowTemplateNode) {
		this.applyFlowTemplateNode = applyFlowTemplateNode;
	}

	public UserDigest getApprover() {
		return approver;
	}

	public void setApprover(UserDigest approver) {
		this.approver = approver;
	}

}
