/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no package registry serves.
 * Only the members the app calls; it keeps state and draws no map.
 */
package com.google.android.maps;

/** A point in microdegrees (degrees x 1E6). */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		// Values are kept as given; the add-on's GeoPoint clamps latitude to ±80 degrees and wraps
		// longitude into (-180, 180].
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
