/*
 * Stand-in for the Google Maps Android API (not served by any registry): a line on a GoogleMap,
 * drawn while visible.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public class Polyline {

	private final GoogleMap map;
	private final List<LatLng> points;
	private boolean visible = true;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		points = options.points;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.redraw();
	}
}
