/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no package registry serves.
 * Only the members the app calls; it keeps state and draws no map.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Screen pixels to and from points, around the MapView's centre at its zoom: the world is
 * 256 x 2^zoom pixels around (plain degrees per pixel, no Mercator stretch).
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerDegree() {
		return 256.0 * (1 << mapView.zoom) / 360.0;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.center;
		double ppd = pixelsPerDegree();
		double lat = c.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2) / ppd;
		double lng = c.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2) / ppd;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint c = mapView.center;
		double ppd = pixelsPerDegree();
		if (out == null) {
			out = new Point();
		}
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd);
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd);
		return out;
	}
}
