/*
 * Stores one handling step taken on a flow instance, as a serializable bean: which instance and
 * template node it belongs to, who handled it and when, what they wrote, and the operation code
 * they used. The handler's name is kept beside the id, so the name read back is whatever was set,
 * not one looked up from the user id.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 流程节点表
 *
 */
public class FlowNodeBean implements Serializable{

	private static final long serialVersionUID = 5989254877091778359L;
	// 编号
	private Integer id;
	// 流程实例编号
	private Integer flowId;
	// 处理时间
	private Timestamp dealTime;
	// 处理人编号
	private Integer dealUserId;
	// 处理内容
	private String dealContent;
	// 流程模版节点编号
	private Integer flowTemplateNodeId;
	// 实际操作代码
	private String dealOperationCode;
	// 处理人名字
	private String dealUserName;
	
	/**
	 * Every field starts non-null: ids are 0, text fields are empty, and dealTime is the clock
	 * reading at construction, which stays unless setDealTime replaces it.
	 */
	public FlowNodeBean() {
		this.id = 0;
		this.flowId = 0;
		this.dealTime = new Timestamp(System.currentTimeMillis());
		this.dealUserId = 0;
		this.dealContent = "";
		this.flowTemplateNodeId = 0;
		this.dealOperationCode = "";
		this.dealUserName = "";
	}

	/**
	 * Assigns the eight values in parameter order, which differs from the order of the getters
	 * below, and does no null or range checks.
	 */
	public FlowNodeBean(Integer id, Integer flowId, Timestamp dealTime,
			Integer dealUserId, String dealContent,
			Integer flowTemplateNodeId, String dealOperationCode,
			String dealUserName) {
		super();
		this.id = id;
		this.flowId = flowId;
		this.dealTime = dealTime;
		this.dealUserId = dealUserId;
		this.dealContent = dealContent;
		this.flowTemplateNodeId = flowTemplateNodeId;
		this.dealOperationCode = dealOperationCode;
		this.dealUserName = dealUserName;
	}

	public String getDealUserName() {
		return dealUserName;
	}

	public void setDealUserName(String dealUserName) {
		this.dealUserName = dealUserName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFlowId() {
		return flowId;
	}

	public void setFlowId(Integer flowId) {
		this.flowId = flowId;
	}

	public Timestamp getDealTime() {
		return dealTime;
	}

	public void setDealTime(Timestamp dealTime) {
		this.dealTime = dealTime;
	}

	public Integer getDealUserId() {
		return dealUserId;
	}

	public void setDealUserId(Integer dealUserId) {
		this.dealUserId = dealUserId;
	}

	public String getDealContent() {
		return dealContent;
	}

	public void setDealContent(String dealContent) {
		this.dealContent = dealContent;
	}

	public Integer getFlowTemplateNodeId() {
		return flowTemplateNodeId;
	}

	public void setFlowTemplateNodeId(Integer flowTemplateNodeId) {
		this.flowTemplateNodeId = flowTemplateNodeId;
	}

	public String getDealOperationCode() {
		return dealOperationCode;
	}

	/**
	 * Stores the code text as given; this bean does not check it against the operations the
	 * template node allows.
	 */
	public void setDealOperationCode(String dealOperationCode) {
		this.dealOperationCode = dealOperationCode;
	}

	
}
