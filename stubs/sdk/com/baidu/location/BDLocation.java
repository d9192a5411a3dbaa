/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient builds it from the
 * device's own position (android.location.LocationManager), with the address parts that
 * android.location.Geocoder gives for it (empty strings when it gives none).
 */
package com.baidu.location;

/**
 * Holds one location fix in plain fields with setters. The provider and address setters store an
 * empty string in place of null, so those getters return "" rather than null when nothing was set.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private String time = "";
	private String provider = "";
	private String coorType = "";
	private String addrStr = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** The Android provider the fix came from ("gps" or "network"). */
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider == null ? "" : provider;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr == null ? "" : addrStr;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province == null ? "" : province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city == null ? "" : city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district == null ? "" : district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street == null ? "" : street;
	}

	@Override
	public String toString() {
		return "BDLocation[provider=" + provider + ", time=" + time + ", latitude=" + latitude + ", longitude="
				+ longitude + ", radius=" + radius + ", coorType=" + coorType + ", addr=" + addrStr + "]";
	}
}
