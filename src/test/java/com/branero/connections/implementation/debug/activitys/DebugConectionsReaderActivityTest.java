/*
 * Sends a GET, a POST and a POST with a read-once body through the logging HTTP client to a local
 * server. It then opens the debug screen and checks the log text, the mail intent and the delete
 * button. The log written by the client is the state the screen reads later, so all three requests
 * complete before the activity is built, and the server is stopped before the screen opens.
 */
package com.branero.connections.implementation.debug.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.branero.connections.*;
import com.branero.connections.implementation.debug.FileLoger;
import com.branero.connections.implementation.httpclient.GGADefaultHttpClient;
import com.branero.connections.implementation.util.NetUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.*;
import org.apache.http.entity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.ByteArrayInputStream;

/** Job 31: the logging HTTP client writes each exchange; the debug screen shows, mails and deletes the log. */
@RunWith(RobolectricTestRunner.class)
public class DebugConectionsReaderActivityTest {

    @Test
    public void logOfExchangesIsShownMailedAndDeleted() throws Exception {
        // "/" answers every path except "/echo", so "first" and "second" both get {"reply":1};
        // "/echo" sends back the request body.
        LocalServer server = new LocalServer().on("/", ex -> LocalServer.send(ex, 200, "{\"reply\":1}", "Content-Type", "application/json"))
                .on("/echo", ex -> LocalServer.send(ex, 200, LocalServer.body(ex)));
        GGADefaultHttpClient client = new GGADefaultHttpClient(1000);
        client.execute(new HttpGet(server.base + "first"));
        HttpPost post = new HttpPost(server.base + "second");
        post.setEntity(new StringEntity("{\"sent\":2}"));
        client.execute(post);
        // A body that can be read once still goes out whole, and the reply is read from the connection.
        post = new HttpPost(server.base + "echo");
        post.setEntity(new InputStreamEntity(new ByteArrayInputStream("{\"sent\":3}".getBytes("UTF-8")), -1));
        HttpEntity echoed = client.execute(post).getEntity();
        // The reply entity is expected to be streamed rather than buffered, and its content read
        // through NetUtils.
        assertTrue(echoed.isStreaming());
        assertEquals("{\"sent\":3}", NetUtils.getStringFromInputStream(echoed.getContent()));
        server.server.stop(0);

        DebugConectionsReaderActivity activity = Robolectric.buildActivity(DebugConectionsReaderActivity.class).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.editTextContent)).getText().toString();
        // (?s) lets "." cross line breaks; the pattern needs each url, method and body in order,
        // e.g. "second", then "POST", then {"sent":2}, then the reply {"reply":1}.
        assertTrue(shown, shown.matches("(?s).*first.*GET.*\\{\"reply\":1}.*second.*POST.*\\{\"sent\":2}.*\\{\"reply\":1}.*"));

        activity.findViewById(R.id.bSendByEmail).performClick();
        // The mail button starts a chooser, and the real intent sits inside it as EXTRA_INTENT;
        // its text must equal the shown log.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(shown, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.bDelete).performClick();
        // Delete is expected to empty the log, which then reads back as an empty string, and to
        // close the screen.
        assertEquals("", FileLoger.readContent());
        assertTrue(activity.isFinishing());
    }
}
