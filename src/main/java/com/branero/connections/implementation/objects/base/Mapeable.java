/*
 * Lets an object be shown as a map marker: its coordinates, whether it has them, a title and a
 * marker hue.
 */
package com.branero.connections.implementation.objects.base;

import java.io.Serializable;

public interface Mapeable extends Serializable {
	public Double getLat();
	public Double getLon();
	public boolean hasLocation();
	public String getMarkerTitle();
	public float getHueColor();
}
