/*
 * Serializable pair of GoalDigest lists kept apart by role. Both default to separate empty
 * ArrayLists, and the two-argument constructor stores the given lists unchanged, null included.
 */
package com.oa.model.data.vo.digest;

import java.util.ArrayList;
import java.util.List;

public class GoalMerge implements java.io.Serializable{
	private static final long serialVersionUID = -7113884802921030198L;
	private List<GoalDigest> myGoalList;		//我的目标列表
	private List<GoalDigest> joinGoalList;		//我参与的目标列表
	
	public GoalMerge(){
		this.myGoalList = new ArrayList<GoalDigest>();
		this.joinGoalList = new ArrayList<GoalDigest>();
	}
	/**
	 * The same GoalDigest may be placed in both lists; nothing here checks for duplicates.
	 */
	public GoalMerge(List<GoalDigest> myGoalList,
			List<GoalDigest> joinGoalList) {
		super();
		this.myGoalList = myGoalList;
		this.joinGoalList = joinGoalList;
	}
	public List<GoalDigest> getMyGoalList() {
		return myGoalList;
	}
	public void setMyGoalList(List<GoalDigest> myGoalList) {
		this.myGoalList = myGoalList;
	}
	public List<GoalDigest> getJoinGoalList() {
		return joinGoalList;
	}
	public void setJoinGoalList(List<GoalDigest> joinGoalList) {
		this.joinGoalList = joinGoalList;
	}
	
}
