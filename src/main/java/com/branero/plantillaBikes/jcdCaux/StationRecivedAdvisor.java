/*
 * Callback that completeInfo calls once for each parsed station.
 */
package com.branero.plantillaBikes.jcdCaux;

import com.branero.plantillaBikes.data.Station;

public interface StationRecivedAdvisor {

	public void newStationParsed(Station st);
}
