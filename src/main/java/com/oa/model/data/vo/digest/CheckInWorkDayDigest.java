/*
 * Describes one weekday of an attendance schedule: its day number, the seconds of work counted as
 * normal, whether it is a working day, and its list of clock points. The time sheet digest holds a
 * list of these, and each of these holds point digests.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上下班点钟
 */
public class CheckInWorkDayDigest implements Serializable {

	private static final long serialVersionUID = -248513821798255497L;

	/**
	 * 主键
	 */
	private Integer id;
	/**
	 * 周1-周7
	 */
	private Integer workDay;
	/**
	 * 工作时间（多久算正常） 单位秒
	 */
	private Integer workSeconds;
	/**
	 * 是否工作日
	 */
	private Integer isWork;
	/**
	 * 时钟节点
	 */
	private List<CheckInPointDigest> point;
	
	/**
	 * Defaults to day 0, which lies outside the 1 to 7 range given in the field comment, so a
	 * default instance marks no real weekday. The point list starts empty and mutable.
	 */
	public CheckInWorkDayDigest() {
		this.id = 0;
		this.workDay = 0;
		this.workSeconds = 0;
		this.isWork = 0;
		this.point = new ArrayList<CheckInPointDigest>();
	}

	public CheckInWorkDayDigest(Integer id, Integer workDay,
			Integer workSeconds, Integer isWork, List<CheckInPointDigest> point) {
		this.id = id;
		this.workDay = workDay;
		this.workSeconds = workSeconds;
		this.isWork = isWork;
		this.point = point;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getWorkDay() {
		return workDay;
	}

	public void setWorkDay(Integer workDay) {
		this.workDay = workDay;
	}

	/**
	 * The value is in seconds; an eight-hour day, for example, is stored as 28800.
	 */
	public Integer getWorkSeconds() {
		return workSeconds;
	}

	public void setWorkSeconds(Integer workSeconds) {
		this.workSeconds = workSeconds;
	}

	public Integer getIsWork() {
		return isWork;
	}

	public void setIsWork(Integer isWork) {
		this.isWork = isWork;
	}

	public List<CheckInPointDigest> getPoint() {
		return point;
	}

	public void setPoint(List<CheckInPointDigest> point) {
		this.point = point;
	}

	
}
