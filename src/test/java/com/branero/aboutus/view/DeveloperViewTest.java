/*
 * Counts the bitmap draws of a DeveloperView taken from a set-up game screen. A Canvas subclass
 * overrides the four-argument drawBitmap to count each call instead of painting, and one draw is
 * expected to make three such calls: background, face and overlay.
 */
package com.branero.aboutus.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.branero.aboutus.R;
import com.branero.aboutus.activities.AboutUsGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeveloperViewTest {

    @Test
    public void drawsBackgroundFaceAndOverlayOnceLaidOut() {
        DeveloperView developer = (DeveloperView) Robolectric.buildActivity(AboutUsGameActivity.class).setup().get().findViewById(R.id.vDeveloper1);
        final int[] bitmaps = {0};
        developer.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                bitmaps[0]++;
            }
        });
        // Only the overridden drawBitmap overload is counted; a draw through any other overload
        // would not add to the count.
        assertEquals(3, bitmaps[0]);
    }
}
