/*
 * Describes a check-in work location as text coordinates, an allowed range and an address.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * The work location of a check-in schedule (UserCheckInTimeSheetDigest.workLoc,
 * CheckInDetail.workLoc). The coordinates are text and are parsed with Double.parseDouble by the
 * callers.
 */
public class CheckInLocationDigest implements Serializable {

	/**
	 * Fixed serialization version, so serialized locations stay readable while fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = -6879435969371821832L;
	private String longitude;
	private String latitude;
	/** Allowed distance in metres. */
	private Integer range;
	private String address;

	public CheckInLocationDigest() {
		this.longitude = "";
		this.latitude = "";
		// A fresh bean has a range of 0 metres; the field is boxed, so after setRange(null)
		// unboxing throws NullPointerException.
		this.range = 0;
		this.address = "";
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

	public Integer getRange() {
		return range;
	}

	/**
	 * Stores any value unchecked, including negative ones.
	 */
	public void setRange(Integer range) {
		this.range = range;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
