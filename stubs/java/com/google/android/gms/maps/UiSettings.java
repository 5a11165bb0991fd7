/*
 * Stand-in for the Google Maps Android API (not served by any registry). The stand-in map draws
 * neither zoom controls nor a my-location button, so there is nothing to switch.
 */
package com.google.android.gms.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
