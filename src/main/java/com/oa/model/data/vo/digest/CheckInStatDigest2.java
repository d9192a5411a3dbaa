/*
 * Pairs one day's date with its exception description; a fresh bean has the construction time and
 * empty text.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.Date;

/**
 * One day with check-in exceptions in the monthly record list (request 97).
 */
public class CheckInStatDigest2 implements Serializable {

	private static final long serialVersionUID = 1462173733605566828L;
	private Date issueDate;
	private String desc;

	public CheckInStatDigest2() {
		// Defaults to now, including the time of day, not to midnight of that day.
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
