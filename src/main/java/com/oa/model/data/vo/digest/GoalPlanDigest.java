/*
 * Has no fields at all, so any parsed element yields a bare object with no readable data.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Element type of ActiveGoal.goalPlanList. No code reads its members.
 */
public class GoalPlanDigest implements Serializable {

	private static final long serialVersionUID = -8610167904084954336L;

	public GoalPlanDigest() {
	}
}
