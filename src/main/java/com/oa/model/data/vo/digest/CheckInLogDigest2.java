/*
 * Records one check-in of a day: the scheduled point time, the actual check time, optional time
 * and location descriptions and memo, and the position as text coordinates plus geocoded text.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One check-in entry of a day (CheckInDetail.log). timeDesc, locDesc and memo stay null when there
 * is nothing to say: CheckInLogDetailActivity hides the row parts whose value is null.
 */
public class CheckInLogDigest2 implements Serializable {

	/**
	 * Fixed serialization version, so serialized entries stay readable while fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = -1470562614826940519L;
	private String pointTime;
	private String checkTime;
	private String timeDesc;
	private String locDesc;
	private String memo;
	private String longitude;
	private String latitude;
	private String geoCoder;

	/**
	 * Coordinates start as "" (no position); timeDesc, locDesc and memo start as null (hidden).
	 */
	public CheckInLogDigest2() {
		// Only five of the eight fields are set here; the three optional ones keep Java's default
		// null, which marks them as absent.
		this.pointTime = "";
		this.checkTime = "";
		this.longitude = "";
		this.latitude = "";
		this.geoCoder = "";
	}

	public String getPointTime() {
		return pointTime;
	}

	public void setPointTime(String pointTime) {
		this.pointTime = pointTime;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setTimeDesc(String timeDesc) {
		// Setting "" instead of null counts as a value, so that row part stays visible with empty
		// text; pass null to hide it.
		this.timeDesc = timeDesc;
	}

	public String getLocDesc() {
		return locDesc;
	}

	public void setLocDesc(String locDesc) {
		this.locDesc = locDesc;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getGeoCoder() {
		return geoCoder;
	}

	public void setGeoCoder(String geoCoder) {
		this.geoCoder = geoCoder;
	}
}
