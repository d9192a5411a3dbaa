/*
 * Empty serializable type with only a no-argument constructor; instances carry no fields.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Element type of Util.listVisit. No code reads its members.
 */
public class VisitCustomerDigest implements Serializable {

	private static final long serialVersionUID = 4934254095865391167L;

	public VisitCustomerDigest() {
	}
}
