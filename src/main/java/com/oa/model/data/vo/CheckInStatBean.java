/*
 * Carries one per-user check-in statistics row: an issue date, a user id, eleven integer counters
 * and a time-sheet id, all mutable through getters and setters. The bean only stores these
 * numbers. It computes none of them and checks no relation between them, such as actualOnDuty
 * against needOnDuty. A fresh bean starts with every counter at zero and the issue date at
 * construction time.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class CheckInStatBean implements Serializable {
	
	private static final long serialVersionUID = 6204809283670217655L;
	private Integer id;
	/**
	 * Declared as Date but filled with a java.sql.Timestamp by the no-arg constructor, so its
	 * runtime type depends on how the bean was built.
	 */
	private Date issueDate;
	private Integer userId;
	private Integer needOnDuty;
	private Integer actualOnDuty;
	private Integer lateCount;
	private Integer earlyCount;
	private Integer lateTime;
	private Integer earlyTime;
	private Integer absentCount;
	private Integer overTime;
	private Integer paidLeave;
	private Integer deductLeave;
	private Integer locExCount;
	private Integer timeSheetId;
	
	/**
	 * Zeroes every counter and id so arithmetic on a fresh bean's getters does not unbox null.
	 */
	public CheckInStatBean() {
		this.id = 0;
		// Timestamp extends Date, and Timestamp.equals returns false for a plain Date of the same
		// instant, so comparing a default bean's issueDate with a Date set elsewhere can fail even
		// when the times match.
		this.issueDate = new Timestamp(System.currentTimeMillis());
		this.userId = 0;
		this.needOnDuty = 0;
		this.actualOnDuty = 0;
		this.lateCount = 0;
		this.earlyCount = 0;
		this.lateTime = 0;
		this.earlyTime = 0;
		this.absentCount = 0;
		this.overTime = 0;
		this.paidLeave = 0;
		this.deductLeave = 0;
		this.locExCount = 0;
		this.timeSheetId = 0;
	}
	
	/**
	 * Stores all fifteen arguments unchanged; issueDate keeps whatever Date subtype the caller
	 * passes.
	 */
	public CheckInStatBean(Integer id, Date issueDate, Integer userId,
			Integer needOnDuty, Integer actualOnDuty, Integer lateCount,
			Integer earlyCount, Integer lateTime, Integer earlyTime,
			Integer absentCount, Integer overTime, Integer paidLeave,
			Integer deductLeave, Integer locExCount, Integer timeSheetId) {
		super();
		this.id = id;
		this.issueDate = issueDate;
		this.userId = userId;
		this.needOnDuty = needOnDuty;
		this.actualOnDuty = actualOnDuty;
		this.lateCount = lateCount;
		this.earlyCount = earlyCount;
		this.lateTime = lateTime;
		this.earlyTime = earlyTime;
		this.absentCount = absentCount;
		this.overTime = overTime;
		this.paidLeave = paidLeave;
		this.deductLeave = deductLeave;
		this.locExCount = locExCount;
		this.timeSheetId = timeSheetId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	/**
	 * Accepts any Date, so after this call the field may hold a plain Date where the no-arg
	 * constructor left a Timestamp.
	 */
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getNeedOnDuty() {
		return needOnDuty;
	}

	public void setNeedOnDuty(Integer needOnDuty) {
		this.needOnDuty = needOnDuty;
	}

	public Integer getActualOnDuty() {
		return actualOnDuty;
	}

	public void setActualOnDuty(Integer actualOnDuty) {
		this.actualOnDuty = actualOnDuty;
	}

	public Integer getLateCount() {
		return lateCount;
	}

	public void setLateCount(Integer lateCount) {
		this.lateCount = lateCount;
	}

	public Integer getEarlyCount() {
		return earlyCount;
	}

	public void setEarlyCount(Integer earlyCount) {
		this.earlyCount = earlyCount;
	}

	public Integer getLateTime() {
		return lateTime;
	}

	public void setLateTime(Integer lateTime) {
		this.lateTime = lateTime;
	}

	public Integer getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(Integer earlyTime) {
		this.earlyTime = earlyTime;
	}

	public Integer getAbsentCount() {
		return absentCount;
	}

	public void setAbsentCount(Integer absentCount) {
		this.absentCount = absentCount;
	}

	public Integer getOverTime() {
		return overTime;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	public Integer getPaidLeave() {
		return paidLeave;
	}

	public void setPaidLeave(Integer paidLeave) {
		this.paidLeave = paidLeave;
	}

	public Integer getDeductLeave() {
		return deductLeave;
	}

	public void setDeductLeave(Integer deductLeave) {
		this.deductLeave = deductLeave;
	}

	public Integer getLocExCount() {
		return locExCount;
	}

	public void setLocExCount(Integer locExCount) {
		this.locExCount = locExCount;
	}

	public Integer getTimeSheetId() {
		return timeSheetId;
	}

	public void setTimeSheetId(Integer timeSheetId) {
		this.timeSheetId = timeSheetId;
	}
}
