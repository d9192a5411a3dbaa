/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings the callers give a
 * LocationClient. openGps decides whether the GPS provider is consulted, scanSpan (ms) whether
 * fixes repeat (>= 1000) or come once; coorType is carried into the BDLocation.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps = false;
	private String coorType = "gcj02";
	private int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
