/*
 * Holds one work-day record linking a day number and a seconds count to a time-sheet id, with
 * getters and setters and no logic.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

public class CheckInWorkDayBean implements Serializable {
	
	private static final long serialVersionUID = -4274798314104960053L;
	private Integer id;
	/**
	 * No range check ties workDay to any weekday or date numbering.
	 */
	private Integer workDay;
	/**
	 * Counts seconds in an Integer, so values are bounded by Integer.MAX_VALUE, and nothing here
	 * rejects negatives.
	 */
	private Integer workSeconds;
	private Integer timeSheetId;
	
	public CheckInWorkDayBean() {
		this.id = 0;
		this.workDay = 0;
		this.workSeconds = 0;
		this.timeSheetId = 0;
	}
	
	/**
	 * Stores the four arguments unchanged, nulls included.
	 */
	public CheckInWorkDayBean(Integer id, Integer workDay, Integer workSeconds,
			Integer timeSheetId) {
		super();
		this.id = id;
		this.workDay = workDay;
		this.workSeconds = workSeconds;
		this.timeSheetId = timeSheetId;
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

	public Integer getWorkSeconds() {
		return workSeconds;
	}

	public void setWorkSeconds(Integer workSeconds) {
		this.workSeconds = workSeconds;
	}

	public Integer getTimeSheetId() {
		return timeSheetId;
	}

	public void setTimeSheetId(Integer timeSheetId) {
		this.timeSheetId = timeSheetId;
	}
}
