/*
 * Describes one attendance point: the scheduled time, the actual check time, whether it is a
 * sign-in or a sign-out, and a boolean flag.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.Date;

/**
 * 考勤每个单一点
 */
public class CheckInSheetPoint implements Serializable {

	private static final long serialVersionUID = -2660413857543946881L;

	/**
	 * Starts as false through the initializer; of the two constructors, only the no-argument one
	 * changes it.
	 */
	private boolean isCheckIn = false;

	/**
	 * 考勤时间
	 */
	private Date pointTime;

	/**
	 * 实际的签到
	 */
	private Date checkTime;

	/**
	 * 0 -- 签到 1 -- 签退
	 */
	private int signType;

	/**
	 * Sets the flag to true, so a default point reads as checked in, while the three-argument
	 * constructor leaves it false.
	 */
	public CheckInSheetPoint() {
		this.pointTime = new Date();
		this.checkTime = new Date();
		this.signType = 0;
		this.isCheckIn = true;
	}

	public CheckInSheetPoint(Date pointTime, Date checkTime, int signType) {
		this.pointTime = pointTime;
		this.checkTime = checkTime;
		this.signType = signType;
	}

	public Date getPointTime() {
		return pointTime;
	}

	public void setPointTime(Date pointTime) {
		this.pointTime = pointTime;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}

	public int getSignType() {
		return signType;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}

	public boolean isCheckIn() {
		return isCheckIn;
	}

	public void setCheckIn(boolean isCheckIn) {
		this.isCheckIn = isCheckIn;
	}
}
