/*
 * Holds check-in statistics for one user in one year and month. It has the same eleven integer
 * counters as the per-row statistics bean, keyed by userId, year and month instead of an id, issue
 * date and time-sheet id. It only stores the values given to it; nothing here sums, groups or
 * checks them.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two beans with the same userId, year and month still
 * count as different objects in sets and as map keys.
 */
public class CheckInStatGroupByBean implements Serializable {
	
	private static final long serialVersionUID = 7982859531728777396L;
	private Integer userId;
	/**
	 * Year and month are plain integers with no range check, so nothing here fixes whether month
	 * counts from zero or from one.
	 */
	private Integer year;
	private Integer month;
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
	
	/**
	 * Sets all fourteen fields to zero so every getter on a fresh bean returns a non-null value.
	 */
	public CheckInStatGroupByBean() {
		this.userId = 0;
		this.year = 0;
		this.month = 0;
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
	}
	
	/**
	 * Assigns the fourteen arguments in declaration order without checks; the order must match
	 * exactly, since swapping two of the adjacent Integer parameters still compiles.
	 */
	public CheckInStatGroupByBean(Integer userId, Integer year, Integer month,
			Integer needOnDuty, Integer actualOnDuty, Integer lateCount,
			Integer earlyCount, Integer lateTime, Integer earlyTime,
			Integer absentCount, Integer overTime, Integer paidLeave,
			Integer deductLeave, Integer locExCount) {
		super();
		this.userId = userId;
		this.year = year;
		this.month = month;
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
	}

	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	public Integer getMonth() {
		return month;
	}
	/**
	 * Any integer is accepted here, including values outside a calendar month.
	 */
	public void setMonth(Integer month) {
		this.month = month;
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
}
