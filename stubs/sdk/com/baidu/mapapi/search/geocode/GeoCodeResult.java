/*
 * Stand-in for the Baidu search SDK's GeoCodeResult: the answer to an address-to-point lookup.
 * The app only names the type (its listener ignores it), so nothing produces one here.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
	private final LatLng location;
	private final String address;

	GeoCodeResult(LatLng location, String address) {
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
