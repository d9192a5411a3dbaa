/*
 * Holds one clock point of an attendance schedule: a sign-in time and a sign-out time kept as
 * strings, each with its integer window and tolerance limits, plus the id of the work day the
 * point belongs to. It is a serializable holder with no logic, and how the limits are measured is
 * left to the code that reads them.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * 时间节点
 */
public class CheckInPointDigest implements Serializable{

	private static final long serialVersionUID = -178169434657641091L;
	/**
	 * 主键
	 */
	private Integer id;
	/**
	 * 上班时间
	 */
	private String checkInTime;
	/**
	 * 签到有效范围
	 */
	private Integer checkInAllowLimit;
	/**
	 * 迟到多久开始标记
	 */
	private Integer lateLimit;
	/**
	 * 签退时间
	 */
	private String checkOutTime;
	/**
	 * 签退有效结束时间
	 */
	private Integer checkOutValidLimit;
	/**
	 * 早退算几分钟
	 */
	private Integer earlyLimit;
	/**
	 * 周时间
	 */
	private Integer workDayId;
	
	/**
	 * Sets every number to 0 and both times to empty strings, so a fresh point has no nulls but
	 * also no usable times; an empty time string here means no time was given.
	 */
	public CheckInPointDigest(){
		this.id = 0;
		this.checkInTime = "";
		this.checkInAllowLimit = 0;
		this.lateLimit = 0;
		this.checkOutTime = "";
		this.checkOutValidLimit = 0;
		this.earlyLimit = 0;
		this.workDayId = 0;
	}

	/**
	 * Assigns the eight values in parameter order without checks: id, sign-in time, allow limit,
	 * late limit, sign-out time, valid limit, early limit, work day id. Swapping two adjacent
	 * Integer arguments still compiles but stores the wrong limit.
	 */
	public CheckInPointDigest(Integer id, String checkInTime,
			Integer checkInAllowLimit, Integer lateLimit,
			String checkOutTime, Integer checkOutValidLimit,
			Integer earlyLimit, Integer workDayId) {
		this.id = id;
		this.checkInTime = checkInTime;
		this.checkInAllowLimit = checkInAllowLimit;
		this.lateLimit = lateLimit;
		this.checkOutTime = checkOutTime;
		this.checkOutValidLimit = checkOutValidLimit;
		this.earlyLimit = earlyLimit;
		this.workDayId = workDayId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returned exactly as stored, with no format applied; parsing the time string is up to the
	 * caller.
	 */
	public String getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public Integer getCheckInAllowLimit() {
		return checkInAllowLimit;
	}

	public void setCheckInAllowLimit(Integer checkInAllowLimit) {
		this.checkInAllowLimit = checkInAllowLimit;
	}

	public Integer getLateLimit() {
		return lateLimit;
	}

	public void setLateLimit(Integer lateLimit) {
		this.lateLimit = lateLimit;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	public Integer getCheckOutValidLimit() {
		return checkOutValidLimit;
	}

	public void setCheckOutValidLimit(Integer checkOutValidLimit) {
		this.checkOutValidLimit = checkOutValidLimit;
	}

	public Integer getEarlyLimit() {
		return earlyLimit;
	}

	public void setEarlyLimit(Integer earlyLimit) {
		this.earlyLimit = earlyLimit;
	}

	public Integer getWorkDayId() {
		return workDayId;
	}

	public void setWorkDayId(Integer workDayId) {
		this.workDayId = workDayId;
	}
	
	
}
