/*
 * Stand-in for the Google Maps Android API (not served by any registry): a latitude/longitude
 * rectangle, which may cross the 180th meridian when west lies east of east.
 */
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		double lng = point.longitude;
		boolean inLng = southwest.longitude <= northeast.longitude
				? southwest.longitude <= lng && lng <= northeast.longitude
				: southwest.longitude <= lng || lng <= northeast.longitude;
		return inLng && southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
	}
}
