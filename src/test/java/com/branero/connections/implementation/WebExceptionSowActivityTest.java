/*
 * Opens the exception screen with an intent that carries a WebServiceException. It checks that the
 * four text views show the error code, cause, extra info and trace, and that the screen finishes
 * when the extra is null. open builds the activity through Robolectric and runs it to the resumed
 * state before the views are read.
 */
package com.branero.connections.implementation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branero.connections.R;
import com.branero.connections.implementation.webserviceclient.WebServiceException;
import com.branero.connections.implementation.webserviceclient.enums.ErrorCodesEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Job 32: the web exception screen shows the exception's fields, and closes without one. */
@RunWith(RobolectricTestRunner.class)
public class WebExceptionSowActivityTest {

    private Activity open(WebServiceException shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebExceptionSowActivity.class);
        intent.putExtra(WebExceptionSowActivity.EXTRA_WEBEXCEPTION, shown);
        // setup runs create, start and resume, so the views are already filled when the test reads
        // them.
        return Robolectric.buildActivity(WebExceptionSowActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheExceptionFields() {
        WebServiceException e = new WebServiceException();
        e.setErrorCode(ErrorCodesEnum.UserNotFound);
        e.setCause("cause");
        e.setExtraInfo("extra");
        e.setTrace("trace");
        Activity activity = open(e);
        // The four texts are joined with spaces so that one assertion covers them all; the code is
        // expected as the enum constant's name, "UserNotFound".
        assertEquals("UserNotFound cause extra trace", text(activity, R.id.tvCode) + " " + text(activity, R.id.tvCause) + " "
                + text(activity, R.id.tvExtraInfo) + " " + text(activity, R.id.tvStackTrace));
        // Even with a null extra, the activity is expected to finish itself as soon as it is set
        // up.
        assertTrue(open(null).isFinishing());
    }
}
