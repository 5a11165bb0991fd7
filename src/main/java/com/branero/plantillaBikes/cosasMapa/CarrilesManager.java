/*
 * Draws each lane segment as one polyline on the map and keeps the handles, so every lane can
 * later be shown or hidden together with setEnabled; nothing is added or removed after the
 * constructor.
 */
package com.branero.plantillaBikes.cosasMapa;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.branero.plantillaBikes.data.TramoCarril;

import java.util.Vector;

public class CarrilesManager {
	private Vector<Polyline> polilynes;
	private GoogleMap map;
	public CarrilesManager(GoogleMap m, TramoCarril[] tramos){
		polilynes = new Vector<Polyline>();
		map=m;
		
		for(TramoCarril tramo:tramos){
			PolylineOptions rectOptions = new PolylineOptions();
			
			for(LatLng p:tramo.getPuntos()){
				rectOptions.add(p);
			}
			
			// The returned handle is kept because it is the only way to change this line's
			// visibility later.
			polilynes.add(m.addPolyline(rectOptions));
			
		}
		
		
		
		
	}
	
	public void setEnabled(boolean estadoCarriles) {
		for(Polyline line:polilynes)
			line.setVisible(estadoCarriles);
		
	}
	
	
}
