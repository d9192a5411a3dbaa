/*
 * Pairs a current time with a scheduled check time and a flag for signing in or out, as a small
 * serializable value.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.Date;

/**
 * 提醒时间
 */
public class CheckInNotify implements Serializable {

	private static final long serialVersionUID = -7375750835913779136L;

	private Date now;

	private Date checkTime;

	/**
	 * 0 -- 签到 1 -- 签退
	 */
	private int signType;

	/**
	 * Both dates default to the moment of construction and the sign type to 0, the sign-in value.
	 */
	public CheckInNotify() {
		this.now = new Date();
		this.checkTime = new Date();
		this.signType = 0;
	}

	public CheckInNotify(Date now, Date checkTime, int signType) {
		this.now = now;
		this.checkTime = checkTime;
		this.signType = signType;
	}

	public Date getNow() {
		return now;
	}

	public void setNow(Date now) {
		this.now = now;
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

}
