/*
 * An empty serializable type with only a default constructor, so it keeps no values from the
 * parsed JSON.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of Util.listCheckIn. No code reads its members, so it only carries the type for
 * fastjson.
 */
public class CheckInPreBean implements Serializable {

	/**
	 * While this stays the same, serialized instances remain readable; changing it makes older
	 * ones fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7887694276138892280L;

	public CheckInPreBean() {
	}
}
