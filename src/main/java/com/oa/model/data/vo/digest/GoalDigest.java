/*
 * Serializable snapshot of a goal. It holds ids for the goal, its parent, its creator and a single
 * executor, with names, a start and end Timestamp, weight, proportion, progress, report frequency
 * and status, a child goal count and ids, and multi-executor id and name strings. The no-argument
 * constructor supplies zeros, empty strings, an empty id list and the current time for all three
 * timestamps. The long constructor copies its arguments straight into the fields. Most numeric
 * fields are boxed Integers that can hold null, unlike subGoalCount, which is a primitive long.
 */
package com.oa.model.data.vo.digest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class GoalDigest implements java.io.Serializable {
	private static final long serialVersionUID = 8156710244596335858L;
	/**
	 * Boxed, so a missing value can be null; unboxing a null here into int arithmetic throws
	 * NullPointerException.
	 */
	private Integer id;
	private Integer parentId;
	private Integer createUserId;
	private String createUserName;
	private Integer actionUserId;//执行者id
	private String actionUserName;//执行者id对应userName
	private String name;
	private Timestamp startTime;
	private Timestamp endTime;
	private Integer kpiWeight;
	private Integer proportion;
	private Integer progress;
	private Integer reportFreq;
	private Integer status;
	private Timestamp createTime;
	/**
	 * Kept apart from subGoalIds, so nothing here forces it to equal that list's size.
	 */
	private long subGoalCount;
	private List<Integer> subGoalIds;
	private String actionUserIds;		//执行人ids
	private String actionUserNames;		//执行人姓名
	
	public GoalDigest(){
		this.id = 0;
		this.parentId = 0;
		this.createUserId = 0;
		this.createUserName = "";
		this.actionUserId = 0;
		this.actionUserName = "";
		this.name = "";
		// Each timestamp reads the clock separately, so startTime, endTime and createTime can
		// differ by a millisecond or more. A default instance therefore has an end at or just
		// after its start.
		this.startTime = new Timestamp(new java.util.Date().getTime());
		this.endTime = new Timestamp(new java.util.Date().getTime());
		this.kpiWeight = 0;
		this.proportion = 0;
		this.progress = 0;
		this.reportFreq = 0;
		this.status = 0;
		this.createTime = new Timestamp(new java.util.Date().getTime());
		this.subGoalCount = 0;
		this.subGoalIds = new ArrayList<Integer>();
		this.actionUserIds = "";
		this.actionUserNames = "";
	}
	
	/**
	 * Parameter order differs from field order: reportFreq comes before progress, and subGoalIds
	 * comes last after the two executor strings. For example, passing (..., kpiWeight, proportion,
	 * 3, 50, ...) sets reportFreq to 3 and progress to 50.
	 */
	public GoalDigest(Integer id, Integer parentId, Integer createUserId,
			String createUserName, Integer actionUserId,
			String actionUserName, String name, Timestamp startTime,
			Timestamp endTime, Integer kpiWeight, Integer proportion,
			Integer reportFreq, Integer progress, Integer status,
			Timestamp createTime, long subGoalCount, String actionUserIds,
			String actionUserNames,List<Integer> subGoalIds) {
		super();
		this.id = id;
		this.parentId = parentId;
		this.createUserId = createUserId;
		this.createUserName = createUserName;
		this.actionUserId = actionUserId;
		this.actionUserName = actionUserName;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.kpiWeight = kpiWeight;
		this.proportion = proportion;
		this.reportFreq = reportFreq;
		this.progress = progress;
		this.status = status;
		this.createTime = createTime;
		this.subGoalCount = subGoalCount;
		this.actionUserIds = actionUserIds;
		this.actionUserNames = actionUserNames;
		this.subGoalIds = subGoalIds;
	}




	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Integer getActionUserId() {
		return actionUserId;
	}

	public void setActionUserId(Integer actionUserId) {
		this.actionUserId = actionUserId;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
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

	public Integer getReportFreq() {
		return reportFreq;
	}

	public void setReportFreq(Integer reportFreq) {
		this.reportFreq = reportFreq;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns a primitive, so it reads 0 rather than null when never set.
	 */
	public long getSubGoalCount() {
		return subGoalCount;
	}

	public void setSubGoalCount(long subGoalCount) {
		this.subGoalCount = subGoalCount;
	}

	public String getActionUserIds() {
		return actionUserIds;
	}

	public void setActionUserIds(String actionUserIds) {
		this.actionUserIds = actionUserIds;
	}

	public String getActionUserNames() {
		return actionUserNames;
	}

	public void setActionUserNames(String actionUserNames) {
		this.actionUserNames = actionUserNames;
	}

	/**
	 * Returns the live list; it defaults to an empty ArrayList, but the full constructor or the
	 * setter can leave it null.
	 */
	public List<Integer> getSubGoalIds() {
		return subGoalIds;
	}


	public void setSubGoalIds(List<Integer> subGoalIds) {
		this.subGoalIds = subGoalIds;
	}
	
}
