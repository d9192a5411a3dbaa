package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of FormUsedFieldBean.menuItemList and FlowDetailDigest.operationList. No code reads
 * its members.
 */
public class MenuItemBean implements Serializable {

	private static final long serialVersionUID = 8875290065410252007L;

	public MenuItemBean() {
	}
}
