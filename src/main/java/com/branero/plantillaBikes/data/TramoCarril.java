/*
 * Named bike-lane section holding its ordered map points, added one at a time with addPoint.
 */
package com.branero.plantillaBikes.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

public class TramoCarril{
    private String nombre;
    private Vector<LatLng> puntos;

    public TramoCarril(String nombre) {
        this.nombre = nombre;
        this.puntos = new Vector<LatLng>();
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the live vector, not a copy.
     */
    public Vector<LatLng> getPuntos() {
        return puntos;
    }

    /**
     * Takes longitude first: x is the longitude and y the latitude.
     */
    public void addPoint(float x, float y){
        puntos.add(new LatLng(y,x));
    }

    @Override
    public String toString() {
        return "Nombre: " + nombre + " " + puntos;
    }
}
