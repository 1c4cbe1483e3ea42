/*
 * Drives the app's update check under Robolectric against a standIn that is told once, before the
 * test, to offer versionCode 30. It checks how the dialog's buttons and the manual flag decide
 * whether the dialog shows again. The static check helper is shared with UpdateDownloadTest and
 * UpdateResultTest. It clears the recorded dialogs, starts a check, waits for standIn to log the
 * request and returns the dialog only if it is the "App Store 0.3.0 is available" one.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.draberen.appstore.util.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
        // Every check in this class runs against this one versionCode=30 setting, which the 0.3.0
        // title and the message asserted below depend on.
        standIn.request("POST", "/stub/update?versionCode=30");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** Runs a check as the app does and returns the update dialog it shows, or null. */
    static AlertDialog check(Activity activity, boolean manual, StandIn standIn) throws Exception {
        // Clearing the recorded dialogs first keeps a dialog from an earlier check from being
        // taken for this one's.
        ShadowDialog.reset();
        // The log length is read before the call, so the wait below ends only once this check's
        // own request is logged; e.g. 120 characters before means any length over 120 after.
        int before = standIn.log().length();
        AppUtils.checkForUpdate(activity, manual);
        Host.await(() -> standIn.log().length() > before);
        // A logged request doesn't mean the reply has been handled, so 300 ms more gives the
        // dialog time to appear.
        Host.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Another dialog, a hidden one or none all give null, which is how callers detect that no
        // update dialog was shown.
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && "App Store 0.3.0 is available".equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
            return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void laterAndDontRemindCloseTheDialogAndOnlyManualChecksShowItAfterDontRemind() throws Exception {
        // The launcher's start checks for an update by itself.
        Activity activity = Screen.launch(null);
        // The startup check's dialog is awaited and dismissed, so later checks begin with nothing
        // showing.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "App Store 0.3.0 is available"
                .equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        ShadowDialog.getLatestDialog().dismiss();

        // An automatic check (manual false) still shows the dialog after the startup one was
        // dismissed.
        AlertDialog dialog = check(activity, false, standIn);
        assertEquals("A faster store.", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog but doesn't stop reminders: the next automatic
        // check shows it again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertFalse(dialog.isShowing());

        dialog = check(activity, false, standIn);
        // The neutral button also closes it, and unlike the negative one it stops later automatic
        // checks from showing it, as the null below proves.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.settle(100);
        assertFalse(dialog.isShowing());

        assertEquals(null, check(activity, false, standIn));
        // A manual check shows the dialog even after the neutral button was used.
        dialog = check(activity, true, standIn);
        assertTrue(dialog.isShowing());
        // A manual check offers no "don't remind".
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }
}
