/*
 * Describes one node of a flow template as a serializable bean. It records the node's type and
 * number and whether form content is brought in automatically. It also holds the operations
 * allowed at the node, a condition text, and how its approver is chosen, plus a fixed approver id.
 * The remaining fields are the owning template, a related field name, the node's position, its
 * creator, creation time and display name. Values are only stored here; the bean never parses or
 * checks the codes or the condition text.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 流程模版节点表
 * 
 *
 */
public class FlowTemplateNodeBean implements Serializable{

	/**
	 * Keeping this constant fixed lets previously serialized nodes deserialize after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 6463517766438553315L;
	// 流程模版节点编号
	private Integer id;
	// 节点类型
	private String nodeTypeCode;
	// 节点号
	private Integer nodeNumber;
	// 是否将表单中相应内容导入该节点
	private Integer isAuto;
	// 该节点可进行的操作
	private String mayOperationCode;
	// 上下文（判断条件） 
	private String context;
	// 审批人类型
	private String approverTypeCode;
	// 必审人
	private Integer approverId;
	// 流程模版编号
	private Integer flowTemplateId;
	// 关联字段
	private String relationField;
	// 节点顺序
	private Integer order;
	// 创建人ID
	private Integer createUserId;
	// 创建时间
	private Timestamp createTime;
	// 节点名字
	private String name;
	
	/**
	 * Starts every field non-null: numeric fields are 0, so isAuto begins at 0, string codes are
	 * empty, and createTime is the clock reading at construction.
	 */
	public FlowTemplateNodeBean() {
		this.id = 0;
		this.nodeTypeCode = "";
		this.nodeNumber = 0;
		this.isAuto = 0;
		this.mayOperationCode = "";
		this.context = "";
		this.approverTypeCode = "";
		this.approverId = 0;
		this.flowTemplateId = 0;
		this.relationField = "";
		this.order = 0;
		this.createUserId = 0;
		this.createTime = new Timestamp(System.currentTimeMillis());
		this.name = "";
	}

	/**
	 * Takes fourteen values by position. Neighbouring parameters of the same type, such as
	 * nodeNumber and isAuto, or mayOperationCode, context and approverTypeCode, still compile when
	 * swapped, so the argument order must match the declaration.
	 */
	public FlowTemplateNodeBean(Integer id, String nodeTypeCode,
			Integer nodeNumber, Integer isAuto, String mayOperationCode,
			String context, String approverTypeCode, Integer approverId,
			Integer flowTemplateId, String relationField, Integer order,
			Integer createUserId, Timestamp createTime, String name) {
		super();
		this.id = id;
		this.nodeTypeCode = nodeTypeCode;
		this.nodeNumber = nodeNumber;
		this.isAuto = isAuto;
		this.mayOperationCode = mayOperationCode;
		this.context = context;
		this.approverTypeCode = approverTypeCode;
		this.approverId = approverId;
		this.flowTemplateId = flowTemplateId;
		this.relationField = relationField;
		this.order = order;
		this.createUserId = createUserId;
		this.createTime = createTime;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNodeTypeCode() {
		return nodeTypeCode;
	}

	public void setNodeTypeCode(String nodeTypeCode) {
		this.nodeTypeCode = nodeTypeCode;
	}

	public Integer getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(Integer nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	/**
	 * Returns the stored Integer as is. After the empty constructor it is 0, but the other
	 * constructor or the setter may leave it null, and unboxing null throws NullPointerException.
	 */
	public Integer getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(Integer isAuto) {
		this.isAuto = isAuto;
	}

	
	public String getMayOperationCode() {
		return mayOperationCode;
	}

	public void setMayOperationCode(String mayOperationCode) {
		this.mayOperationCode = mayOperationCode;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	
	public String getApproverTypeCode() {
		return approverTypeCode;
	}

	public void setApproverTypeCode(String approverTypeCode) {
		this.approverTypeCode = approverTypeCode;
	}

	public Integer getApproverId() {
		return approverId;
	}

	public void setApproverId(Integer approverId) {
		this.approverId = approverId;
	}

	public Integer getFlowTemplateId() {
		return flowTemplateId;
	}

	public void setFlowTemplateId(Integer flowTemplateId) {
		this.flowTemplateId = flowTemplateId;
	}

	public String getRelationField() {
		return relationField;
	}

	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}

	/**
	 * This value is kept apart from nodeNumber; the two are set independently and nothing keeps
	 * them equal.
	 */
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
