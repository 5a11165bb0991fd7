/*
 * Runs the Webservice that the app injects against a local server whose reply status comes from
 * the path, e.g. "/500" answers 500. seen records each request's method, body, X-A and X-B headers
 * and Accept header. The tests check each HTTP method, how fixed headers and per-call headers
 * combine, how error bodies become a WebServiceException, and the codes returned when the
 * connection fails and when there is no network.
 */
package com.branero.connections.implementation.webserviceclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.branero.connections.LocalServer;
import com.branero.connections.commoninterfaces.webservice.*;
import com.branero.connections.implementation.webserviceclient.enums.ErrorCodesEnum;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** Job 24: the web service the app injects, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceImplTest {
    private final List<String> seen = new ArrayList<>();
    private final LocalServer server;

    public WebServiceImplTest() throws Exception {
        server = new LocalServer().on("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + LocalServer.body(ex) + " " + ex.getRequestHeaders().getFirst("X-A")
                    + " " + ex.getRequestHeaders().getFirst("X-B") + " " + ex.getRequestHeaders().getFirst("Accept"));
            String path = ex.getRequestURI().getPath();
            // "/200" gets a JSON ok, "/500" a JSON error with errorCode and cause, and any other
            // path gets "not json".
            LocalServer.send(ex, Integer.parseInt(path.substring(1)), path.equals("/200") ? "{\"ok\":true}"
                    : path.equals("/500") ? "{\"errorCode\":\"UserNotFound\",\"cause\":\"c\"}" : "not json");
        });
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    @Test
    public void sendsEachMethodWithExtraAndFixedHeaders() {
        Webservice ws = WebserviceInjector.getInstance();
        HeadersImpl fixed = new HeadersImpl();
        fixed.addHeader("X-B", "fixed");
        // Fixed headers are added to the shared instance, so they also go out on later calls
        // without extras, such as doDelete.
        ws.addFixedHeaders(fixed);
        HeadersImpl extra = new HeadersImpl();
        extra.addHeader("X-A", "extra");
        extra.addHeader("X-B", "extra");

        assertEquals(200, ws.doGet(server.base + "200", extra).getResponseCode());
        JsonResponse post = ws.doPost(server.base + "200", new Body(), extra);
        ws.doPut(server.base + "200", new Body(), extra);
        ws.doDelete(server.base + "200");

        assertEquals("{\"ok\":true}", post.getContent());
        // GET and DELETE send empty bodies; Body goes out as {"name":"n"}; the first X-B is the
        // fixed one; X-A is null on DELETE, which got no extras.
        assertEquals("[GET  extra fixed application/json, POST {\"name\":\"n\"} extra fixed application/json,"
                + " PUT {\"name\":\"n\"} extra fixed application/json, DELETE  null fixed application/json]", seen.toString());
    }

    @Test
    public void errorsCarryTheirWebServiceException() {
        Webservice ws = WebserviceInjector.getInstance();
        JsonResponse mapped = ws.doGet(server.base + "500");
        assertEquals(500, mapped.getResponseCode());
        // The errorCode name in the body is expected to come back as that enum constant's ordinal.
        assertEquals(ErrorCodesEnum.UserNotFound.ordinal(), mapped.getWsException().getErrorCode());
        assertEquals("c", mapped.getWsException().getCause());

        JsonResponse unmapped = ws.doGet(server.base + "404");
        // A body that is not JSON gives SERVER_UNHANDLED_EXCEPTION, with the raw body kept as the
        // trace.
        assertEquals(ErrorCodesEnum.SERVER_UNHANDLED_EXCEPTION.ordinal(), unmapped.getWsException().getErrorCode());
        assertEquals("not json", unmapped.getWsException().getTrace());

        // With the server stopped, the call returns EXCEPTION_CODE and LOCAL_EXCEPTION instead of
        // throwing.
        server.server.stop(0);
        JsonResponse failed = ws.doGet(server.base + "200");
        assertEquals(JsonResponseImpl.EXCEPTION_CODE, failed.getResponseCode());
        assertEquals(ErrorCodesEnum.LOCAL_EXCEPTION.ordinal(), failed.getWsException().getErrorCode());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the call returns NO_NETWORK_CODE.
        assertEquals(JsonResponseImpl.NO_NETWORK_CODE, ws.doGet(server.base + "200").getResponseCode());
    }

    public static class Body {
        public String name = "n";
    }
}
