/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of a map's status, either a new
 * centre (keeping the zoom) or a whole new status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final MapStatus status;

	MapStatusUpdate(LatLng target, MapStatus status) {
		this.target = target;
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return new MapStatus.Builder(current).target(status.target != null ? status.target : current.target)
					.zoom(status.zoom).build();
		}
		return new MapStatus.Builder(current).target(target).build();
	}
}
