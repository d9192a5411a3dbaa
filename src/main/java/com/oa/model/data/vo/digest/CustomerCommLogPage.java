/*
 * Holds one page of customer communication log digests together with a total count, as a
 * serializable value.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerCommLogPage implements Serializable {
	private static final long serialVersionUID = -2993186966521725093L;
	/**
	 * Set separately from the list; nothing here keeps it equal to the list's size.
	 */
	private long total;
	private List<CustomerCommLogDigest> logList;
	
	/**
	 * Starts with a total of 0 and an empty mutable list.
	 */
	public CustomerCommLogPage(){
		this.total = 0;
		this.logList = new ArrayList<CustomerCommLogDigest>();
	}
	
	public CustomerCommLogPage(long total, List<CustomerCommLogDigest> logList) {
		this.total = total;
		this.logList = logList;
	}
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public List<CustomerCommLogDigest> getLogList() {
		return logList;
	}
	public void setLogList(List<CustomerCommLogDigest> logList) {
		this.logList = logList;
	}
	
}
