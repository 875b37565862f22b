/*
 * Checks that pressing back on DefaultCountryActivity shows its farewell toast and finishes the
 * activity.
 */
package com.norsato.editphoto.check.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest) (left-out.txt)
public class DefaultCountryActivityTest {

    @Test
    public void backSaysGoodByeAndCloses() {
        // setup() runs create, start and resume, so the activity is on screen before back is
        // pressed.
        DefaultCountryActivity activity = Robolectric.buildActivity(DefaultCountryActivity.class).setup().get();

        activity.onBackPressed();

        assertEquals("Good Bye!", ShadowToast.getTextOfLatestToast());
        // isFinishing is true once finish() has been called, which the back press must trigger.
        assertTrue(activity.isFinishing());
    }
}
