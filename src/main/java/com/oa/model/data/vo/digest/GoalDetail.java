/*
 * Carries one goal in full: name, start and end timestamps, memo, the person acting on it, status,
 * KPI weight, proportion, progress, report frequency, detail text, its sub-goals as GoalDigest
 * entries and its action logs. The constructor gives each boxed number 0, each string an empty
 * value and each list a new empty list, so a goal parsed without some keys still has no nulls. A
 * default goal's start and end both fall at construction time, so it spans almost no time.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.GoalActionLog;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * One goal with its sub-goals and progress reports (request 69). The numeric fields are boxed like
 * GoalDigest's, because GoalSubDetailActivity calls toString() on them.
 */
public class GoalDetail implements Serializable {

	private static final long serialVersionUID = -5316393198812033789L;
	private String name;
	private Timestamp startTime;
	private Timestamp endTime;
	private String memo;
	private String actionUserName;
	/** 0 paused, 1 to report, 2 to approve, 3 running, 4 to confirm, 5 finished. */
	private Integer status;
	/**
	 * kpiWeight, proportion and progress are separate Integers. Nothing here keeps them within a
	 * range or makes progress follow the sub-goals.
	 */
	private Integer kpiWeight;
	private Integer proportion;
	private Integer progress;
	/** Report interval in seconds / 3600 is shown as days by the screen. */
	private Integer reportFreq;
	private String detail;
	/**
	 * Sub-goals are GoalDigest summaries, not nested GoalDetail objects, so the tree here is one
	 * level deep.
	 */
	private List<GoalDigest> subGoalList;
	private List<GoalActionLog> actionLogList;

	public GoalDetail() {
		this.name = "";
		// Two separate clock reads, so endTime can be slightly later than startTime.
		this.startTime = new Timestamp(System.currentTimeMillis());
		this.endTime = new Timestamp(System.currentTimeMillis());
		this.memo = "";
		this.actionUserName = "";
		// 0 is the paused code, so a default goal reads as paused.
		this.status = 0;
		this.kpiWeight = 0;
		this.proportion = 0;
		this.progress = 0;
		this.reportFreq = 0;
		this.detail = "";
		this.subGoalList = new ArrayList<GoalDigest>();
		this.actionLogList = new ArrayList<GoalActionLog>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getKpiWeight() {
		return kpiWeight;
	}

	public void setKpiWeight(Integer kpiWeight) {
		this.kpiWeight = kpiWeight;
	}

	public Integer getProportion() {
		return proportion;
	}

	public void setProportion(Integer proportion) {
		this.proportion = proportion;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Integer getReportFreq() {
		return reportFreq;
	}

	public void setReportFreq(Integer reportFreq) {
		this.reportFreq = reportFreq;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<GoalDigest> getSubGoalList() {
		return subGoalList;
	}

	public void setSubGoalList(List<GoalDigest> subGoalList) {
		this.subGoalList = subGoalList;
	}

	public List<GoalActionLog> getActionLogList() {
		return actionLogList;
	}

	public void setActionLogList(List<GoalActionLog> actionLogList) {
		this.actionLogList = actionLogList;
	}
}
