/*
 * Stand-in for the Baidu map SDK's OverlayOptions: the common type of what BaiduMap.addOverlay
 * takes (MarkerOptions, TextOptions).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public abstract class OverlayOptions {
	/** Where the overlay sits on the map; null until set. */
	abstract LatLng getPosition();
}
