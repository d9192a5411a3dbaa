/*
 * Describes one day of attendance for display: the date, a free-form description, that day's work
 * location and the day's check-in log entries, held together as a serializable value.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤每日详情显示
 */
public class CheckInDetail implements Serializable {

	private static final long serialVersionUID = -6390728372589424003L;

	/**
	 * 当天日期
	 */
	private Date date;

	/**
	 * 自定义描述
	 */
	private String desc;

	/**
	 * 当天考勤地点
	 */
	private CheckInLocationDigest workLoc;

	/**
	 * 每天考勤日志
	 */
	private List<CheckInLogDigest2> log;

	/**
	 * Sets the date to the moment of construction rather than to a fixed day, and gives an empty
	 * description, an empty location and an empty mutable log list.
	 */
	public CheckInDetail() {
		this.date = new Date();
		this.desc = "";
		this.workLoc = new CheckInLocationDigest();
		this.log = new ArrayList<CheckInLogDigest2>();
	}

	/**
	 * Takes all four values by reference with no checks; a null log list stays null.
	 */
	public CheckInDetail(Date date, String desc, CheckInLocationDigest workLoc, List<CheckInLogDigest2> log) {
		this.date = date;
		this.desc = desc;
		this.workLoc = workLoc;
		this.log = log;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public CheckInLocationDigest getWorkLoc() {
		return workLoc;
	}

	public void setWorkLoc(CheckInLocationDigest workLoc) {
		this.workLoc = workLoc;
	}

	public List<CheckInLogDigest2> getLog() {
		return log;
	}

	public void setLog(List<CheckInLogDigest2> log) {
		this.log = log;
	}

}
