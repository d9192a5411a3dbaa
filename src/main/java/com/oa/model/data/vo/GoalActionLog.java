/*
 * Holds one goal progress report as four mutable properties with defaults, so a newly built log is
 * complete before any setter runs. Java serialization carries it between components.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One progress report of a goal (GoalDetail.actionLogList), also filled locally by
 * GoalActionLogActivity before it is returned to the caller.
 */
public class GoalActionLog implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -845746579679064434L;
	private Integer goalId;
	/** Progress in percent. */
	private Integer progress;
	private String memo;
	private Timestamp createTime;

	/**
	 * Progress starts at 0 and the time at the moment of construction.
	 */
	public GoalActionLog() {
		this.goalId = 0;
		this.progress = 0;
		this.memo = "";
		// Reads the clock once, at construction, so two logs built in the same millisecond carry
		// equal times; setCreateTime replaces it.
		this.createTime = new Timestamp(System.currentTimeMillis());
	}

	public Integer getGoalId() {
		return goalId;
	}

	public void setGoalId(Integer goalId) {
		this.goalId = goalId;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
}
