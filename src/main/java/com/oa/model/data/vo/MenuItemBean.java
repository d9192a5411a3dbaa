/*
 * Holds one code and name pair, used both for form menu items and for flow operations; both
 * strings start as "" and stay non-null unless a setter stores null.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of FormUsedFieldBean.menuItemList and FlowDetailDigest.operationList. For an
 * operation, code is the operation code (e.g. Operation01) sent back by dealFlow, and name the
 * text of its button in FlowItempageActivity.
 */
public class MenuItemBean implements Serializable {

	/**
	 * Fixed serialization version, so serialized items stay readable while fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 8875290065410252007L;

	private String code;

	private String name;

	public MenuItemBean() {
		this.code = "";
		this.name = "";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
