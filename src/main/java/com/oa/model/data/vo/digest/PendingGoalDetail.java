/*
 * Bundles one goal detail with its list of goal log digests and an int type code into a single
 * serializable object; the class only stores these three values and applies no checks.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待处理目标详情
 */
public class PendingGoalDetail implements Serializable {
    private static final long serialVersionUID = 8657079446611659119L;

    private GoalDetail goalDetail;
    private List<GoalLogDigest> log;
    private int type;

    /**
     * Defaults to an empty GoalDetail, an empty log list and type 0, so no getter returns null on
     * a fresh instance.
     */
    public PendingGoalDetail() {
        goalDetail = new GoalDetail();
        log = new ArrayList<>();
        type = 0;
    }

    public PendingGoalDetail(GoalDetail goalDetail, List<GoalLogDigest> log, int type) {
        this.goalDetail = goalDetail;
        this.log = log;
        this.type = type;
    }

    public GoalDetail getGoalDetail() {
        return goalDetail;
    }

    public void setGoalDetail(GoalDetail goalDetail) {
        this.goalDetail = goalDetail;
    }

    public List<GoalLogDigest> getLog() {
        return log;
    }

    public void setLog(List<GoalLogDigest> log) {
        this.log = log;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
