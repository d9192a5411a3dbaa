/*
 * Holds one check-in point record: a check-in time and a check-out time as text, four integer
 * limits and a work-day id, exposed through getters and setters with no logic. Either constructor
 * fills all eight fields, and nothing here compares the times or the limits with each other.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

public class CheckInPointBean implements Serializable {
	
	private static final long serialVersionUID = -3131707189214387987L;
	private Integer id;
	/**
	 * Times are plain strings with no parsing or format check here, so any text, including the
	 * default empty string, is accepted.
	 */
	private String checkInTime;
	/**
	 * The four limits carry no unit or sign check; negative or null values pass through the
	 * constructor and the setters alike.
	 */
	private Integer checkInAllowLimit;
	private Integer lateLimit;
	private String checkOutTime;
	private Integer checkOutValidLimit;
	private Integer earlyLimit;
	private Integer workDayId;
	
	public CheckInPointBean() {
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
	 * Assigns every argument unchanged, so this is the only constructor that can start a bean with
	 * null fields.
	 */
	public CheckInPointBean(Integer id, String checkInTime,
			Integer checkInAllowLimit, Integer lateLimit, String checkOutTime,
			Integer checkOutValidLimit, Integer earlyLimit, Integer workDayId) {
		super();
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
