/*
 * Holds one check-in location record as a serializable bean of eight fields with plain getters and
 * setters and no behaviour of its own. Values go in through the full constructor or the setters
 * and come back unchanged.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

public class CheckInLocationBean implements Serializable {
	
	private static final long serialVersionUID = 3665792091899186941L;
	private Integer id;
	private String name;
	/**
	 * Coordinates are kept as text, so this bean enforces no numeric format or range on longitude
	 * or latitude.
	 */
	private String longitude ;
	private String latitude	; 	
	private String geoCoder ;
	private String address ;
	private Integer range;
	private Integer enterpriseId;
	
	/**
	 * Starts every field at empty text or zero so no getter returns null on a fresh bean.
	 */
	public CheckInLocationBean() {
		this.id = 0;
		this.name = "";
		this.longitude = "";
		this.latitude = "";
		this.geoCoder = "";
		this.address = "";
		this.range = 0;
		this.enterpriseId = 0;
	}
	
	/**
	 * Stores all eight arguments as given in declaration order, nulls included.
	 */
	public CheckInLocationBean(Integer id, String name, String longitude,
			String latitude, String geoCoder, String address, Integer range,
			Integer enterpriseId) {
		super();
		this.id = id;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.geoCoder = geoCoder;
		this.address = address;
		this.range = range;
		this.enterpriseId = enterpriseId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getRange() {
		return range;
	}

	public void setRange(Integer range) {
		this.range = range;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
}
