/*
 * Checks NetImageView through its loading, loaded and failed states. While loading it shows
 * progress. A loaded image replaces the progress view. A failed URL shows the break drawable, or
 * nothing when no break drawable is set. Only /img is registered on the local server, so a request
 * for /missing fails. state folds both views' visibility and the drawable's kind into one string,
 * so each step is one assertion.
 */
package com.branero.ui.images;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.branero.connections.LocalServer;
import com.branero.ui.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/** Job 37: NetImageView from its attributes, through loading, loaded and no-image states. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetImageViewTest {
    private final LocalServer server = new LocalServer();

    public NetImageViewTest() throws IOException {
        // The PNG bytes are made once and served for every request to /img.
        byte[] png = LocalServer.png();
        server.on("/img", ex -> LocalServer.send(ex, 200, png, "Content-Type", "image/png"));
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    /** Image and progress visibility, and what the image shows. */
    private static String state(NetImageView view) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        Drawable shown = image.getDrawable();
        // The break drawable is recognised by identity with getBreakImgDrawable, and any other
        // drawable counts as a bitmap.
        return (image.getVisibility() == View.VISIBLE ? "image" : "-") + " " + (view.findViewById(R.id.progress).getVisibility() == View.VISIBLE ? "progress" : "-")
                + " " + (shown == null ? "empty" : shown == view.getBreakImgDrawable() ? "break" : "bitmap");
    }

    @Test
    public void showsTheImageOfItsAttributeThenTheBreakDrawable() throws Exception {
        NetImageView view = new NetImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imgUrl, server.base + "img")
                .addAttribute(R.attr.breakImgDrawable, "@android:drawable/ic_delete").build());
        // Building from attributes starts the load at once: progress is visible, and the image is
        // hidden and empty.
        assertEquals("- progress empty", state(view));
        LocalServer.waitFor(() -> view.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals("image - bitmap", state(view));

        view.setImageUrl(server.base + "missing");
        // While the new URL loads, the hidden image keeps the previous bitmap.
        assertEquals("- progress bitmap", state(view));
        LocalServer.waitFor(() -> view.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals("image - break", state(view));

        NetImageView plain = new NetImageView(RuntimeEnvironment.getApplication());
        plain.setImageUrl(server.base + "missing");
        // The wait is on progress here because, without a break drawable, the image never becomes
        // visible after a failure.
        LocalServer.waitFor(() -> plain.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals("- - empty", state(plain));
    }
}
