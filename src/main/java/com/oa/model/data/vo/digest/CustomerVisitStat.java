/*
 * Pairs a day with a text describing that day's visits; issueDate defaults to the construction
 * time and desc to an empty string.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.Date;

/**
 * Number of customer visits on one day (CustomerVisitCheckListActivity).
 */
public class CustomerVisitStat implements Serializable {

	private static final long serialVersionUID = 954731748651119007L;
	private Date issueDate;
	/**
	 * Display text stored as it is; the count is not held as a number here.
	 */
	private String desc;

	public CustomerVisitStat() {
		this.issueDate = new Date();
		this.desc = "";
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
