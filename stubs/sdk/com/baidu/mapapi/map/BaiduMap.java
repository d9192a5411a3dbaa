/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView, i.e. its status (centre and
 * zoom), the "my location" layer and data, and the overlays (markers, texts) added to it. Every
 * change redraws the view. A tap on the view is handed to the map click listener as the point
 * under the finger.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private boolean myLocationEnabled = false;
	private MyLocationData myLocationData;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private OnMapClickListener mapClickListener;

	/** Told the point of the map the user tapped. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		view.postInvalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		view.postInvalidate();
	}

	MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			mapStatus = update.applyTo(mapStatus);
			view.postInvalidate();
		}
	}

	/** Moves at once: the stand-in has no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			synchronized (overlays) {
				overlays.add(options);
			}
			view.postInvalidate();
		}
	}

	List<OverlayOptions> overlays() {
		synchronized (overlays) {
			return new ArrayList<OverlayOptions>(overlays);
		}
	}

	/** Removes every overlay. */
	public void clear() {
		synchronized (overlays) {
			overlays.clear();
		}
		view.postInvalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	void click(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
