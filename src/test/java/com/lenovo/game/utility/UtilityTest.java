/*
 * Checks that `Utility.isFailed` marks a code-shaped result as failed but not "ok". Also checks
 * that calling `SDKUtility.hideSoftKeys` twice on a live activity still leaves the navigation,
 * fullscreen and sticky-immersive flags set.
 */
package com.lenovo.game.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Server results and the immersive screen. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void shortResultsAreNotFailures() {
        // The code-shaped string counts as failed, while the plain "ok" does not.
        assertTrue(Utility.isFailed("uss-0100"));
        assertFalse(Utility.isFailed("ok"));
    }

    @Test
    public void hidingTheBarsTwiceKeepsThemHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKUtility.hideSoftKeys(activity);
        SDKUtility.hideSoftKeys(activity);
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with `flags` checks only these three bits, so other visibility bits on the decor
        // view do not affect the result.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }
}
