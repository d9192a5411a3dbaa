/*
 * Gathers a list of attendance points with a current time, a reference position as text longitude
 * and latitude, and an integer range, in one serializable value.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每周的单日考勤情况
 */
public class CheckInSheet implements Serializable {

	private static final long serialVersionUID = 1805956019556020017L;

	private List<CheckInSheetPoint> checkList;

	private Date now;

	private String lon;

	private String lat;

	/**
	 * A primitive int, so it defaults to 0 and can never be null.
	 */
	private int range;

	/**
	 * Starts with an empty mutable point list, the construction time as now, empty coordinates and
	 * a range of 0.
	 */
	public CheckInSheet() {
		this.checkList = new ArrayList<CheckInSheetPoint>();
		this.now = new Date();
		this.lon = "";
		this.lat = "";
		this.range = 0;
	}

	public CheckInSheet(List<CheckInSheetPoint> checkList, Date now, String lon, String lat, int range) {
		this.checkList = checkList;
		this.now = now;
		this.lon = lon;
		this.lat = lat;
		this.range = range;
	}

	public List<CheckInSheetPoint> getCheckList() {
		return checkList;
	}

	public void setCheckList(List<CheckInSheetPoint> checkList) {
		this.checkList = checkList;
	}

	public Date getNow() {
		return now;
	}

	public void setNow(Date now) {
		this.now = now;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

}
