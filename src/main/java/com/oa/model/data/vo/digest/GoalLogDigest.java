/*
 * Carries no fields, so each element deserializes to an empty object with nothing to read.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Element type of PendingGoalDetail.log. No code reads its members.
 */
public class GoalLogDigest implements Serializable {

	private static final long serialVersionUID = 757835558960109420L;

	public GoalLogDigest() {
	}
}
