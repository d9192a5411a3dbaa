/*
 * One ranked entry that pairs an integer score with a label and a highlight code.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One bar of the K-score ranking (KScoreReportDigest.rankList).
 */
public class KScoreReportInnerRank implements Serializable {

	private static final long serialVersionUID = 900906283378199927L;
	/** 1 for the current user's bar. */
	private int color;
	private int score;
	private String text;

	public KScoreReportInnerRank() {
		// Holds a code, not a colour value; the default 0 is not the current user's marker.
		this.color = 0;
		this.score = 0;
		this.text = "";
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
