package com.king.voicemap;

import java.util.Locale;

/**
 * Distance between two points on the earth, and its text for the place list.
 */
public class DistanceUtils {

	private static final double EARTH_RADIUS_METERS = 6371000;
	private static final double METERS_PER_KM = 1000;
	private static final double METERS_PER_MILE = 1609.344;

	/**
	 * Great-circle (haversine) distance in metres between two points given in degrees.
	 */
	public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return (float) (2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h)));
	}

	/**
	 * The distance in metres as text, in km when metric is true, else in miles.
	 */
	public static String formatDistance(boolean metric, float meters) {
		if (metric) {
			return String.format(Locale.US, "%.2f km", meters / METERS_PER_KM);
		}
		return String.format(Locale.US, "%.2f miles", meters / METERS_PER_MILE);
	}
}
