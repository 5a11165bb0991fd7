/*
 * Robolectric tests of the developer game screen. play drives the main looper and taps developer
 * views once they are more than half out: the scoring face until the points reach the wanted hits,
 * then the death face, which ends the game. The record is kept in the ScoreManager singleton, so a
 * second activity in the same test sees it, and the second test seeds it before playing.
 */
package com.branero.aboutus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branero.aboutus.R;
import com.branero.aboutus.util.ScoreManager;
import com.branero.aboutus.view.DeveloperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsGameActivityTest {

    /**
     * All nine developer views, scanned in this order on each round.
     */
    private static final int[] DEVELOPERS = {R.id.vDeveloper1, R.id.vDeveloper2, R.id.vDeveloper3, R.id.vDeveloper4,
            R.id.vDeveloper5, R.id.vDeveloper6, R.id.vDeveloper7, R.id.vDeveloper8, R.id.vDeveloper9};

    @Test
    public void hitsScoreAndTheDeathFaceEndsWithANewRecord() throws Exception {
        AboutUsGameActivity activity = Robolectric.buildActivity(AboutUsGameActivity.class).setup().get();
        // Two hits beat the record held, so the toast announces a new record and the label shows 2
        // for both points and record.
        play(activity, 2);
        assertEquals("New record", ShadowToast.getTextOfLatestToast());
        assertEquals("Points: 2, Record: 2", points(activity));
        assertEquals(2, ScoreManager.getInstance().getScore());

        // A fresh activity reads the record from ScoreManager; pressing start resets only the
        // points to 0.
        activity = Robolectric.buildActivity(AboutUsGameActivity.class).setup().get();
        activity.findViewById(R.id.bStart).performClick();
        assertEquals("Points: 0, Record: 2", points(activity));
    }

    @Test
    public void recordIsKeptUnlessBeaten() throws Exception {
        // Seeding 5 makes one hit fall short of the record, so the other toast shows and the
        // stored score stays 5.
        ScoreManager.getInstance().setScore(5);
        AboutUsGameActivity activity = Robolectric.buildActivity(AboutUsGameActivity.class).setup().get();
        play(activity, 1);
        assertEquals("Ouch!", ShadowToast.getTextOfLatestToast());
        assertEquals("Points: 1, Record: 5", points(activity));
        assertEquals(5, ScoreManager.getInstance().getScore());
    }

    /** Starts a game, taps developers that pop out until it has the given hits, then the next death face. */
    private static void play(AboutUsGameActivity activity, int hits) throws InterruptedException {
        View start = activity.findViewById(R.id.bStart);
        start.performClick();
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Up to 3000 rounds of 10 ms; the start button showing again marks the end of the game.
        for (int i = 0; i < 3000 && start.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Keeping the comma in the match stops a wanted 2 from matching 20.
            boolean enough = points(activity).startsWith("Points: " + hits + ",");
            for (int id : DEVELOPERS) {
                DeveloperView developer = (DeveloperView) activity.findViewById(id);
                int face = developer.getDeveloperResourceId();
                // A developer is tapped only while the game runs and once more than half out; the
                // face sought is the scoring one until there are enough hits, then the death face.
                if (developer.getProgress() > 0.5f && activity.mIsGameRunning
                        && (enough ? face == R.drawable.ic_developer_death : face == R.drawable.ic_developer_pablo)) {
                    developer.performClick();
                    // At most one tap per round, so the points label is updated before the next
                    // target is chosen.
                    break;
                }
            }
        }
        // The end of a game must both clear the running flag and show the start button again.
        assertTrue(!activity.mIsGameRunning && start.getVisibility() == View.VISIBLE);
    }

    private static String points(AboutUsGameActivity activity) {
        return ((TextView) activity.findViewById(R.id.tPoints)).getText().toString();
    }
}
