/*
 * Runs the client's SHA1 signing schemes and its RSA schemes end to end against a local HTTP
 * server whose handlers check requests and sign or cipher replies. The constructor registers the
 * handlers. /signed records whether the request signature matched and signs its reply. /gcrs
 * decrypts the body and returns it signed. /gcrc takes a client key out of the decrypted body and
 * returns the rest ciphered for that key, which it serves on /clientkey. A query string on a URL
 * makes /signed and /gcrs send a wrong signature instead. JUnit builds a fresh instance, and so a
 * fresh server, for each test.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import static org.junit.Assert.*;

import com.branero.connections.LocalServer;
import com.branero.connections.commoninterfaces.webservice.*;
import com.branero.connections.implementation.securityalgorithms.*;
import com.branero.connections.implementation.util.JsonHelper;
import com.sun.net.httpserver.HttpExchange;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Jobs 25 and 26: each security scheme against a local server that checks and signs as its server does. */
@RunWith(RobolectricTestRunner.class)
public class SecurityImplementationsTest {
    private static final String SECRET = "0123456789abcdef";
    /**
     * The JSON text is made of 400 'x' characters, taken from a char array of 400 NULs. The RSA
     * tests compare the content they get back with this exact string, so the round trip must keep
     * its form character for character.
     */
    private static final String LONG = "{\"text\":\"" + new String(new char[400]).replace('\0', 'x') + "\"}";
    private final RSADecypher serverKeys = new RSADecypher();
    private final LocalServer server = new LocalServer();
    /**
     * The /gcrc handler sets clientKey and /clientkey serves it. requestSignatureOk holds "true"
     * or "false" for the last /signed request, and stays null until one arrives.
     */
    private String clientKey, requestSignatureOk;

    public SecurityImplementationsTest() throws IOException {
        server.on("/key", ex -> LocalServer.send(ex, 200, serverKeys.getKey()));
        server.on("/clientkey", ex -> LocalServer.send(ex, 200, clientKey));
        server.on("/signed", ex -> {
            // When the PHONEID header is "1", the key is the secret's first ten characters
            // followed by "imei". Otherwise it is the whole secret. The test expects both schemes
            // to pass this check.
            String prefix = "1".equals(ex.getRequestHeaders().getFirst("PHONEID")) ? SECRET.substring(0, 10) + "imei" : SECRET;
            // The request must be signed as SHA1 of key, then body, then path. The result is
            // stored as a string so the test can assert on it after the call returns.
            requestSignatureOk = "" + SHA1.calculate(prefix + LocalServer.body(ex) + "/signed").equals(ex.getRequestHeaders().getFirst("SIGNATURE"));
            // The reply is signed as SHA1 of key, body "{}" and status "200". Any query string
            // gets "bad" instead, which the client is expected to report as 303.
            LocalServer.send(ex, 200, "{}", "SIGNATURE", ex.getRequestURI().getQuery() == null ? SHA1.calculate(prefix + "{}200") : "bad");
        });
        // The signed length in bytes, longer than the text in characters.
        server.on("/accented", ex -> LocalServer.send(ex, 200, "\u00f1", "SL", "2",
                "SIGNATURE", SHA1.calculate(SECRET.substring(0, 10) + "imei\u00f1" + 200 + "2")));
        // The reply is the decrypted text without its first two characters, but the signature
        // covers the whole text. For a plain text of "ab" followed by LONG, the body is LONG and
        // the signature is SHA1("ab" + LONG).
        server.on("/gcrs", ex -> {
            String plain = decyphe(ex);
            LocalServer.send(ex, 200, plain.substring(2), "SIGNATURE", ex.getRequestURI().getQuery() == null ? SHA1.calculate(plain) : "bad");
        });
        // The decrypted text is "<key length>###<key><payload>". For "5###abcdeXYZ": sep = 1,
        // keyEnd = 1 + 3 + 5 = 9, clientKey = "abcde" and the payload is "XYZ".
        server.on("/gcrc", ex -> {
            String plain = decyphe(ex);
            int sep = plain.indexOf("###");
            int keyEnd = sep + 3 + Integer.parseInt(plain.substring(0, sep));
            clientKey = plain.substring(sep + 3, keyEnd);
            // This cipher loads its key over HTTP from /clientkey, so clientKey must be set before
            // the load. The client then decrypts the reply with its own RSADecypher.
            RSACypher toClient = new RSACypher();
            toClient.loadServerPblicKey(server.base + "clientkey");
            LocalServer.send(ex, 200, JsonHelper.toJson(new CyphedMessage(toClient.cyphe(plain.substring(keyEnd)))));
        });
    }

    /**
     * Parses the body as a CyphedMessage and decrypts its Content with the server key pair, whose
     * key /key serves.
     */
    private String decyphe(HttpExchange ex) throws IOException {
        return serverKeys.decyphe(JsonHelper.fromJson(LocalServer.body(ex), CyphedMessage.class).Content);
    }

    @After
    public void stopServer() {
        // A delay of zero ends this test's server at once.
        server.server.stop(0);
    }

    @Test
    public void sha1SchemesSignRequestsAndCheckResponses() {
        Webservice ws = WebserviceInjector.getInstance();
        JsonResponse user = ws.doSecurePost(server.base + "signed", new int[]{1}, new LogedInUserSignature(7, SECRET));
        assertEquals("true", requestSignatureOk);
        assertEquals(200, user.getResponseCode());
        JsonResponse phone = ws.doSecureGet(server.base + "signed", new RegistredPhone("imei", SECRET, 1, 7));
        assertEquals("true", requestSignatureOk);
        assertEquals(200, phone.getResponseCode());
        // The reply "ñ" is one character but two bytes in UTF-8. Its SL header carries 2, and that
        // value is part of what is signed.
        assertEquals(200, ws.doSecureGet(server.base + "accented", new RegistredPhone("imei", SECRET, 1, 7)).getResponseCode());

        // A reply signature that doesn't match turns into response code 303 under both SHA1
        // schemes.
        assertEquals(303, ws.doSecureGet(server.base + "signed?bad", new LogedInUserSignature(7, SECRET)).getResponseCode());
        assertEquals(303, ws.doSecureGet(server.base + "signed?bad", new RegistredPhone("imei", SECRET, 1, 7)).getResponseCode());
    }

    @Test
    public void rsaSchemesCypherInBlocks() {
        RSACypher cypher = new RSACypher();
        // The test expects a path with no registered handler to fail the key load and /key to
        // succeed.
        assertFalse(cypher.loadServerPblicKey(server.base + "missing"));
        assertTrue(cypher.loadServerPblicKey(server.base + "key"));
        Webservice ws = WebserviceInjector.getInstance();
        // The body is parsed into a plain Object, so the client does its own serialisation before
        // ciphering.
        Object body = JsonHelper.fromJson(LONG, Object.class);

        JsonResponse signed = ws.doSecurePost(server.base + "gcrs", body, new GoCyphedReturnSigned(cypher));
        assertEquals(200, signed.getResponseCode());
        assertEquals(LONG, signed.getContent());
        // Under this RSA scheme a bad reply signature gives -1, not the 303 of the SHA1 schemes.
        assertEquals(-1, ws.doSecurePost(server.base + "gcrs?bad", body, new GoCyphedReturnSigned(cypher)).getResponseCode());

        // The fresh RSADecypher is the client's own key pair. The server reads the key out of the
        // request and ciphers its reply for it.
        JsonResponse cyphed = ws.doSecurePost(server.base + "gcrc", body, new GoCyphedReturnCyphed(cypher, new RSADecypher()));
        assertEquals(200, cyphed.getResponseCode());
        assertEquals(LONG, cyphed.getContent());
    }
}
