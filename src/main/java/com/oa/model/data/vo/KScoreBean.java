/*
 * Carries one monthly K-score record; the no-argument constructor sets zeros and the current time,
 * and the five-argument one stores its values as given.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The K-score of one user for one month (KScoreReportDigest.kScore). The screen shows rawScore -
 * score as the points left at month end.
 */
public class KScoreBean implements Serializable {

	private static final long serialVersionUID = 3196341901965095235L;
	private int id;
	private int userId;
	private Date issueDate;
	private int rawScore;
	/**
	 * Subtracted from rawScore for display, so rawScore 100 and score 30 show 70 points left;
	 * nothing here keeps score at or below rawScore.
	 */
	private int score;

	public KScoreBean() {
		this.id = 0;
		this.userId = 0;
		// Defaults to the construction time rather than to the start of a month; callers that need
		// a month must set it.
		this.issueDate = new Date();
		this.rawScore = 0;
		this.score = 0;
	}

	/**
	 * KScoreActivity uses (0, 0, new Date(), 100, 100) when the report has no score.
	 */
	public KScoreBean(int id, int userId, Date issueDate, int rawScore, int score) {
		// With (0, 0, new Date(), 100, 100), the points left come to 100 - 100 = 0.
		this.id = id;
		this.userId = userId;
		this.issueDate = issueDate;
		this.rawScore = rawScore;
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public int getRawScore() {
		return rawScore;
	}

	public void setRawScore(int rawScore) {
		this.rawScore = rawScore;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
