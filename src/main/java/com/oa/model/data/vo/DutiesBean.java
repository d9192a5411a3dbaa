/*
 * An empty serializable type with only a default constructor; it keeps no parsed values.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of Util.listDuties. No code reads its members.
 */
public class DutiesBean implements Serializable {

	private static final long serialVersionUID = -3343913820071206241L;

	public DutiesBean() {
	}
}
