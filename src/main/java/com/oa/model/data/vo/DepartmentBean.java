/*
 * An empty serializable type with only a default constructor; it keeps no parsed values.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of Util.getDepartment and Util.listDepartment. No code reads its members.
 */
public class DepartmentBean implements Serializable {

	private static final long serialVersionUID = -6438476763325586086L;

	public DepartmentBean() {
	}
}
