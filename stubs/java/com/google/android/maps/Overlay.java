/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no package registry serves.
 * Only the members the app calls; it keeps state and draws no map.
 */
package com.google.android.maps;

import android.view.MotionEvent;

/** A layer on a MapView; the MapView hands it touches and taps. */
public abstract class Overlay {

	/** @return true if the event is consumed and goes to no further overlay */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	/** @return true if the tap is handled and goes to no further overlay */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
