/*
 * Each point is passed as longitude then latitude, in degrees, and the double returned is already
 * rounded.
 */
package com.oa.utils;

/**
 * 两点之间的距离 (great circle on the earth's equatorial radius), in whole metres.
 */
public class GpsUtil {
	private static final double EARTH_RADIUS = 6378137.0;

	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine form of the central angle, which stays accurate for short distances.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * EARTH_RADIUS);
	}
}
