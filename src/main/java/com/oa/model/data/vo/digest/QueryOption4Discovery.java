/*
 * Serializable holder for one list of business-type strings. The constructor starts it with an
 * empty, mutable list, so a reader can iterate or add to it without checking for null first.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The discovery query options (request 127): the business types the resource search can filter by,
 * handed to BizTypeListActivity as its "bizTypeList".
 */
public class QueryOption4Discovery implements Serializable {

	private static final long serialVersionUID = 199973677962751475L;
	/**
	 * The setter keeps the caller's list reference in place of this default; it does not copy the
	 * list.
	 */
	private ArrayList<String> bizTypeList;

	public QueryOption4Discovery() {
		this.bizTypeList = new ArrayList<String>();
	}

	public ArrayList<String> getBizTypeList() {
		return bizTypeList;
	}

	public void setBizTypeList(ArrayList<String> bizTypeList) {
		this.bizTypeList = bizTypeList;
	}
}
