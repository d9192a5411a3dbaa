/*
 * Pairs a K-score item key with its summed points; both start non-null, so switching on item or
 * unboxing point works on a fresh bean.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * K-score points summed per item for one month (KScoreReportDigest.KScoreLogGroupByList).
 */
public class KScoreLogGroupByBean implements Serializable {

	private static final long serialVersionUID = -4993853686970225980L;
	/** One of inform, flow, email, checkin; switched on, so never null on a fresh bean. */
	private String item;
	private Integer point;

	public KScoreLogGroupByBean() {
		this.item = "";
		// point is boxed: after setPoint(null), any later unboxing throws NullPointerException.
		this.point = 0;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}
}
