/*
 * Checks JcdCauxConnector.completeInfo against local servers. It passes each station parsed for a
 * contract to a callback. It throws ParseException for a contract the server refuses or for an
 * empty answer. It keeps a two-byte UTF-8 letter whole when that letter crosses a read boundary.
 * The shared fixture server is started before and stopped after every test. The last test points
 * the connector at its own server through the bikes.stationsUrl system property.
 */
package com.branero.plantillaBikes.jcdCaux;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;

import com.branero.connections.LocalServer;
import com.branero.plantillaBikes.data.Station;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JcdCauxConnectorTest {

    private Object server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
    }

    @Test
    public void parsesEachStationOfTheContract() throws Exception {
        List<Station> stations = new ArrayList<Station>();
        // The fixture served for database id 25 holds 15 stations, and station(i) gives the i-th
        // fixture object to compare against.
        JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.fromDbId(25), stations::add);
        assertEquals(15, stations.size());
        JSONObject first = station(0);
        assertEquals(first.getInt("number"), stations.get(0).getId());
        assertEquals(first.getString("address"), stations.get(0).getStationName());
        assertEquals(first.getJSONObject("position").getDouble("lat"), stations.get(0).getLatLng().latitude, 1e-9);
        for (int i = 0; i < stations.size(); i++) {
            // Only a CLOSED status makes a parsed station noDisponible, station by station.
            boolean closed = station(i).getString("status").equals("CLOSED");
            assertEquals(closed, stations.get(i).getPuntuacionAndando() == Station.Puntuacion.noDisponible);
        }
    }

    @Test(expected = ParseException.class)
    public void aContractTheServiceRefusesIsAnError() throws Exception {
        // The callback fails the test if any station is delivered, so the refusal must surface as
        // a ParseException before any station is handed over.
        JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.Paris, st -> fail());
    }

    @Test
    public void accentsSurviveTheChunkedReadAndAnEmptyAnswerIsAnError() throws Exception {
        JSONObject accented = station(0);
        accented.put("address", "#");
        // The first accented letter takes bytes 511 and 512, across the connector's 512-byte reads.
        String name = new String(new char[511 - ("[" + accented).indexOf('#')]).replace('\0', 'x') + "\u00e9\u00e9";
        accented.put("address", name);
        LocalServer local = new LocalServer().on("/accented", ex -> LocalServer.send(ex, 200, "[" + accented + "]"))
                .on("/empty", ex -> LocalServer.send(ex, 200, ""));
        try {
            List<Station> stations = new ArrayList<Station>();
            // The property ends in "contract=", and completeInfo takes its stations from there
            // instead of the fixture server.
            System.setProperty("bikes.stationsUrl", local.base + "accented?contract=");
            JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.Dublin, stations::add);
            assertEquals(name, stations.get(0).getStationName());
            System.setProperty("bikes.stationsUrl", local.base + "empty?contract=");
            // The inner fail() runs only if no exception is thrown, so a normal return is also
            // caught as a failure.
            try { JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.Dublin, st -> fail()); fail(); } catch (ParseException expected) { }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            local.server.stop(0);
        }
    }
}
