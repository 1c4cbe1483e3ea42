/*
 * Checks what an update check says when there is no newer version and when the server can't be
 * reached. Automatic checks stay silent in both cases. Manual ones toast "You have the newest
 * version" or "The update check failed". The failure case points the appstore.server system
 * property at a local address and restores it in a finally block.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.draberen.appstore.util.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateResultTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    @Test
    public void upToDateAndFailedChecksSayNothingAutomaticallyAndAnswerManualChecks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // versionCode 20 is set here rather than in setup, and with it the app finds no newer
        // version.
        standIn.request("POST", "/stub/update?versionCode=20");

        assertNull(UpdateDialogTest.check(activity, false, standIn));
        assertNull(ShadowToast.getLatestToast());
        UpdateDialogTest.check(activity, true, standIn);
        assertEquals("You have the newest version", ShadowToast.getTextOfLatestToast());

        System.setProperty("appstore.server", "http://127.0.0.1:9");
        try {
            // Cleared so that a null latest toast proves the automatic check showed none.
            ShadowToast.reset();
            AppUtils.checkForUpdate(activity, false);
            // Nothing is awaited because nothing should appear; 1500 ms gives the failing check
            // time to finish.
            Host.settle(1500);
            assertNull(ShadowToast.getLatestToast());
            AppUtils.checkForUpdate(activity, true);
            Host.await(() -> "The update check failed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // System properties are JVM-wide, so restoring even after a failed assertion keeps
            // later tests off the unreachable address.
            System.setProperty("appstore.server", standIn.origin);
        }
    }
}
