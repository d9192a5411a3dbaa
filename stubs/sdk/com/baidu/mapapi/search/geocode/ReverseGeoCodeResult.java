/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address android.location.Geocoder
 * gives for the asked point ("" when it gives none) and the point itself.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
	private final LatLng location;
	private final String address;

	ReverseGeoCodeResult(LatLng location, String address) {
		this.location = location;
		this.address = address == null ? "" : address;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
