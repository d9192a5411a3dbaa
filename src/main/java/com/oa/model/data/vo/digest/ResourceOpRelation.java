/*
 * Serializable pair of integer ids that links a resource to an operation, with both ids 0 until
 * set. The class has no equals or hashCode, so two instances holding the same ids are still
 * different objects to a collection.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One permission of the logged-in user (UserExtend.resOpList): an operation on a resource, e.g.
 * resource 18 (customers) with operation 6 (manage).
 */
public class ResourceOpRelation implements Serializable {

	private static final long serialVersionUID = 6177623067442521972L;
	private int resourceId;
	private int operationId;

	public ResourceOpRelation() {
		this.resourceId = 0;
		this.operationId = 0;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}
}
