/*
 * A serializable customer holder with getters and setters. The no-argument constructor gives every
 * field a non-null default, while the six-argument constructor and the setters store what they
 * get, null included.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * One customer row of the customer lists (listMyCustomer via CustomerVisitMerge,
 * listOtherCustomer, searchCustomer) and the customer of a visit. CustomerListActivity also builds
 * its three navigation rows with the six-argument constructor. The id is a primitive int because
 * it is put into Intents with putExtra and read back with getInt.
 */
public class CustomerDigest implements Serializable {

	private static final long serialVersionUID = -6192252336031726109L;
	/**
	 * Also 0 in a fresh instance, which is the same id the navigation row example uses.
	 */
	private int id;
	private String name;
	/** Customer type id; 0 means none. */
	private int type;
	/** Kept as text; "" means no position. */
	private String longitude;
	/** Kept as text; "" means no position. */
	private String latitude;
	/** Names of the users following the customer, comma separated. */
	private String followUserNames;

	/**
	 * Coordinates start as "" so the distance code skips the row instead of parsing null.
	 */
	public CustomerDigest() {
		this.id = 0;
		this.name = "";
		this.type = 0;
		this.longitude = "";
		this.latitude = "";
		// An empty string rather than null stands for no followers in a fresh instance.
		this.followUserNames = "";
	}

	/**
	 * Stores the values as given, e.g. (0, "我的拜访记录", 0, "", "", "") for a navigation row.
	 */
	public CustomerDigest(int id, String name, int type, String longitude, String latitude,
			String followUserNames) {
		// Nothing is checked here: a null longitude or latitude undoes the "" default of the other
		// constructor.
		this.id = id;
		this.name = name;
		this.type = type;
		this.longitude = longitude;
		this.latitude = latitude;
		this.followUserNames = followUserNames;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getFollowUserNames() {
		return followUserNames;
	}

	public void setFollowUserNames(String followUserNames) {
		this.followUserNames = followUserNames;
	}
}
