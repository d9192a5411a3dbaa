/*
 * Serializable bundle of what one flow view carries: the template entity, the form fields in use
 * and their values as string pairs, the flow nodes, the available operations, the current template
 * node and an approver. The no-argument constructor gives every field an empty collection or a
 * freshly built object, so a default instance has no null fields. Getters hand back the stored
 * references, so changing a returned list or map changes this object.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.FlowNodeBean;
import com.oa.model.data.vo.MenuItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowDetailDigest  implements java.io.Serializable{
	/**
	 * Must stay unchanged for instances serialized earlier to remain readable.
	 */
	private static final long serialVersionUID = 498296323773411995L;
	private EntityDigest flowTemplate;
	private List<FormUsedFieldDigest> formUsedFieldList;
	/**
	 * Backed by a HashMap by default, so iteration order does not follow the order of
	 * formUsedFieldList.
	 */
	private Map<String,String> formData;
	
	private List<FlowNodeBean> flowNodeList;	
	private List<MenuItemBean> operationList;
	private FlowTemplateNodeDigest curFlowTemplateNode;
	private UserDigest approver;

	public FlowDetailDigest(){
		this.flowTemplate = new EntityDigest();
		this.formUsedFieldList = new ArrayList<FormUsedFieldDigest>();
		this.formData = new HashMap<String,String>();
		this.flowNodeList = new ArrayList<FlowNodeBean>();
		this.operationList = new ArrayList<MenuItemBean>();
		this.curFlowTemplateNode = new FlowTemplateNodeDigest();
		this.approver = new UserDigest();
	}
	/**
	 * Stores each argument reference as given, with no copying or null checks, so a null argument
	 * leaves that field null and a shared list stays shared with the caller.
	 */
	public FlowDetailDigest(EntityDigest flowTemplate,
			List<FormUsedFieldDigest> formUsedFieldList,
			Map<String,String> formData,
			List<FlowNodeBean> flowNodeList,
			List<MenuItemBean> operationList,
			FlowTemplateNodeDigest curFlowTemplateNode,
			UserDigest approver) {
		super();
		this.flowTemplate = flowTemplate;
		this.formUsedFieldList = formUsedFieldList;
		this.formData = formData;
		this.flowNodeList = flowNodeList;
		this.operationList = operationList;
		this.curFlowTemplateNode = curFlowTemplateNode;
		this.approver = approver;
	}
	public EntityDigest getFlowTemplate() {
		return flowTemplate;
	}
	public void setFlowTemplate(EntityDigest flowTemplate) {
		this.flowTemplate = flowTemplate;
	}
	public List<FormUsedFieldDigest> getFormUsedFieldList() {
		return formUsedFieldList;
	}
	public void setFormUsedFieldList(List<FormUsedFieldDigest> formUsedFieldList) {
		this.formUsedFieldList = formUsedFieldList;
	}
	public Map<String, String> getFormData() {
		return formData;
	}
	public void setFormData(Map<String, String> formData) {
		this.formData = formData;
	}
	public List<FlowNodeBean> getFlowNodeList() {
		return flowNodeList;
	}
	public void setFlowNodeList(List<FlowNodeBean> flowNodeList) {
		this.flowNodeList = flowNodeList;
	}
	public List<MenuItemBean> getOperationList() {
		return operationList;
	}
	public void setOperationList(List<MenuItemBean> operationList) {
		this.operationList = operationList;
	}
	public FlowTemplateNodeDigest getCurFlowTemplateNode() {
		return curFlowTemplateNode;
	}
	public void setCurFlowTemplateNode(FlowTemplateNodeDigest curFlowTemplateNode) {
		this.curFlowTemplateNode = curFlowTemplateNode;
	}
	public UserDigest getApprover() {
		return approver;
	}
	public void setApprover(UserDigest approver) {
		this.approver = approver;
	}
	
}
