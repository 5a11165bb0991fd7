package com.branero.plantillaBikes.jcdCaux;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;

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
        JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.fromDbId(25), stations::add);
        assertEquals(15, stations.size());
        JSONObject first = station(0);
        assertEquals(first.getInt("number"), stations.get(0).getId());
        assertEquals(first.getString("address"), stations.get(0).getStationName());
        assertEquals(first.getJSONObject("position").getDouble("lat"), stations.get(0).getLatLng().latitude, 1e-9);
        for (int i = 0; i < stations.size(); i++) {
            boolean closed = station(i).getString("status").equals("CLOSED");
            assertEquals(closed, stations.get(i).getPuntuacionAndando() == Station.Puntuacion.noDisponible);
        }
    }

    @Test(expected = ParseException.class)
    public void aContractTheServiceRefusesIsAnError() throws Exception {
        JcdCauxConnector.completeInfo(JcdCauxConnector.Contract.Paris, st -> fail());
    }
}
