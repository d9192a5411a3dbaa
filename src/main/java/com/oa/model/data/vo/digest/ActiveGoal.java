/*
 * Bundles one goal's details with its list of plan digests into a single serializable value
 * object; the getters return the stored references, so changes made to a returned list show up in
 * this object.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 目标的vo
 */
public class ActiveGoal implements Serializable {

	private static final long serialVersionUID = -3822095040596511160L;

	// 目标实体
	private GoalDetail goalDetail;

	// 目标计划
	private List<GoalPlanDigest> goalPlanList;

	/**
	 * Starts with an empty goal detail and an empty, mutable plan list, so callers can add plans
	 * without a null check.
	 */
	public ActiveGoal() {
		this.goalDetail = new GoalDetail();
		this.goalPlanList = new ArrayList<GoalPlanDigest>();
	}

	public ActiveGoal(GoalDetail goalDetail, List<GoalPlanDigest> goalPlanList) {
		this.goalDetail = goalDetail;
		this.goalPlanList = goalPlanList;
	}

	public GoalDetail getGoalDetail() {
		return this.goalDetail;
	}

	public void setGoalDetail(GoalDetail goalDetail) {
		this.goalDetail = goalDetail;
	}

	public List<GoalPlanDigest> getGoalPlanList() {
		return this.goalPlanList;
	}

	public void setGoalPlanList(List<GoalPlanDigest> goalPlanList) {
		this.goalPlanList = goalPlanList;
	}

}
