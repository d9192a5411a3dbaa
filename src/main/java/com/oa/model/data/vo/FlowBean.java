/*
 * Carries the state of one flow instance built from a template, as a serializable bean. Besides
 * creator, creation time and status, it tracks the template node before and after the current step
 * and the user who must act next. It also holds two text fields of department ids. The bean keeps
 * no link between these values, so whoever advances the instance must set the node ids, handler
 * and department strings consistently through the setters.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 流程实体表
 * 
 *
 */
public class FlowBean implements Serializable{

	/**
	 * This value is fixed so that stored or transmitted instances stay readable after recompiling;
	 * changing it breaks deserialization of older ones.
	 */
	private static final long serialVersionUID = 7226965347554069558L;
	// 流程实例编号
	private Integer id;
	// 创建人
	private Integer createUserId;
	// 创建时间
	private Timestamp createTime;
	// 流程状态
	private Integer status;
	// 下一节点审批人
	private Integer shouldDealUserId;
	// 流程模版编号
	private Integer flowTemplateId;
	// 下一节点编号
	private Integer nextFlowTemplateNodeId;
	// 上一节点编号
	private Integer preFlowTemplateNodeId;
	// 审批该实例的部门IDs
	private String departmentIds;
	// 已经审批过的部门IDs
	private String departmentIdsBak;
	
	/**
	 * Gives every field a non-null start: ids, status and node ids become 0, both department
	 * strings become empty, and createTime takes the clock reading at construction.
	 */
	public FlowBean() {
		this.id = 0;
		this.createUserId = 0;
		this.createTime = new Timestamp(System.currentTimeMillis());
		this.status = 0;
		this.shouldDealUserId = 0;
		this.flowTemplateId = 0;
		this.nextFlowTemplateNodeId = 0;
		this.preFlowTemplateNodeId = 0;
		this.departmentIds = "";
		this.departmentIdsBak = "";
	}

	/**
	 * Takes all ten values by position. The two node ids share a type and sit side by side, as do
	 * the two department strings, so swapped arguments compile without error.
	 */
	public FlowBean(Integer id, Integer createUserId, Timestamp createTime,
			Integer status, Integer shouldDealUserId, Integer flowTemplateId,
			Integer nextFlowTemplateNodeId, Integer preFlowTemplateNodeId,
			String departmentIds, String departmentIdsBak) {
		super();
		this.id = id;
		this.createUserId = createUserId;
		this.createTime = createTime;
		this.status = status;
		this.shouldDealUserId = shouldDealUserId;
		this.flowTemplateId = flowTemplateId;
		this.nextFlowTemplateNodeId = nextFlowTemplateNodeId;
		this.preFlowTemplateNodeId = preFlowTemplateNodeId;
		this.departmentIds = departmentIds;
		this.departmentIdsBak = departmentIdsBak;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getShouldDealUserId() {
		return shouldDealUserId;
	}

	public void setShouldDealUserId(Integer shouldDealUserId) {
		this.shouldDealUserId = shouldDealUserId;
	}

	public Integer getFlowTemplateId() {
		return flowTemplateId;
	}

	public void setFlowTemplateId(Integer flowTemplateId) {
		this.flowTemplateId = flowTemplateId;
	}

	public Integer getNextFlowTemplateNodeId() {
		return nextFlowTemplateNodeId;
	}

	public void setNextFlowTemplateNodeId(Integer nextFlowTemplateNodeId) {
		this.nextFlowTemplateNodeId = nextFlowTemplateNodeId;
	}

	public Integer getPreFlowTemplateNodeId() {
		return preFlowTemplateNodeId;
	}

	public void setPreFlowTemplateNodeId(Integer preFlowTemplateNodeId) {
		this.preFlowTemplateNodeId = preFlowTemplateNodeId;
	}

	public String getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(String departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getDepartmentIdsBak() {
		return departmentIdsBak;
	}

	/**
	 * Only replaces this string; nothing here merges it with departmentIds.
	 */
	public void setDepartmentIdsBak(String departmentIdsBak) {
		this.departmentIdsBak = departmentIdsBak;
	}
	
	
}
