/*
 * Tests the detail page. The first test covers sharing, the screenshot viewer, the login prompt
 * for collecting, the permission dialog, pausing and resuming a download, the install notification
 * and the Open button. The second points the server property at an unreachable address to get the
 * retry button, restores it, and follows the developer link to that developer's apps. The third
 * checks that InstallPermissionDialog does not store a permission answer for an app whose dialog
 * was closed onto the next app.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.ImageDetailActivity;
import com.draberen.appstore.ui.dialog.InstallPermissionDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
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
    public void shareScreenshotsCollectAndDownloadFromTheDetailPage() throws Exception {
        Host.wifi();
        Host.oneExternalStorage();
        AppStoreActivity activity = Screen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.torch")));
        Host.await(() -> Screen.texts(activity).contains("A bright flashlight."));
        // The torch page must show no Also called line.
        assertFalse(Screen.texts(activity).contains("Also called"));
        ShadowDialog.reset();

        // Share sends the app's name and share address.
        activity.findViewById(R.id.share_btn).performClick();
        // Share starts a chooser. The actual send intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins the app name with the share path on StandIn's origin, carrying the
        // package and source=share.
        assertEquals("I found Torch in the App Store: " + standIn.origin + "/share?package=com.example.torch&source=share",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // A screenshot opens the viewer at that image; a tap closes it.
        activity.findViewById(R.id.appImage2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // appImage2 is the second screenshot, so the viewer is given index 1, counting from zero.
        assertEquals(1, viewer.getIntExtra("extra_image_index", -1));
        ImageDetailActivity images = Robolectric.buildActivity(ImageDetailActivity.class, viewer).setup().get();
        Host.settle(300);
        View photo = images.findViewById(R.id.imageView);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles the looper for a second so that any delayed tap handling runs before finishing is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(images.isFinishing());

        // Collecting needs a login.
        activity.findViewById(R.id.addCollection).performClick();
        Host.settle(200);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Without a login, collecting shows a dialog whose positive button reads Log in.
        assertEquals("Log in", ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.dismiss();

        // The install button lists the permissions first, then downloads; taps pause and
        // continue the download, which then installs.
        standIn.request("POST", "/stub/slow?rate=50000");
        View button = activity.findViewById(R.id.appStatusTextView);
        button.performClick();
        // Waits for a showing dialog other than ask, which is the permission list, before
        // confirming it.
        Host.await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        Dialog permissions = ShadowDialog.getLatestDialog();
        permissions.findViewById(R.id.confirm).performClick();
        AppStateManager state = AppStateManager.getInstance();
        // Waits for the state code the test expects after the start, then for the one expected
        // after the pausing tap.
        Host.await(() -> state.getAppState("com.example.torch") == 2);
        button.performClick();
        Host.await(() -> state.getAppState("com.example.torch") == 4);
        // Sets the rate again before the third tap resumes the download.
        standIn.request("POST", "/stub/slow?rate=0");
        button.performClick();
        // Commits torch at version 9. A notification tagged with its package and id 1 must then
        // appear with the installed text.
        Host.installCommitted("com.example.torch", 9, "Torch");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(notifications).getNotification("com.example.torch", 1) != null);
        assertEquals("Torch downloaded and installed", shadowOf(notifications).getNotification("com.example.torch", 1).tickerText.toString());
        assertTrue(standIn.lastCall("/download/com.example.torch.apk") != null);

        // Installed, the button opens the app.
        ComponentName launcher = new ComponentName("com.example.torch", "com.example.torch.Main");
        // After the package-added broadcast, the button must change to Open.
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch")));
        Host.await(() -> "Open".equals(((TextView) button).getText().toString()));
        // Clears earlier started activities, so the next one read is the launch from the Open tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        button.performClick();
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutTheServerRetryReloadsAndADevelopersListOpensItsApps() throws Exception {
        Host.wifi();
        // The server can't be reached, as with no network: the page offers a retry.
        System.setProperty("appstore.server", "http://127.0.0.1:9");
        AppStoreActivity activity = Screen.launch(null);
        Host.await(() -> activity.findViewById(R.id.refresh_btn) != null && activity.findViewById(R.id.refresh_btn).isShown());
        System.setProperty("appstore.server", standIn.origin);
        activity.findViewById(R.id.refresh_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Chess Master"));
        Screen.tapRow(activity, "Chess Master");
        Host.await(() -> Screen.texts(activity).contains("Board Games Ltd"));

        // The developer's apps, each opening its own page.
        activity.findViewById(R.id.appinfo_developers).performClick();
        Host.await(() -> Screen.texts(activity).contains("Sudoku Daily"));
        assertEquals("Board Games Ltd", Screen.title(activity));
        Screen.tapRow(activity, "Sudoku Daily");
        // Waiting for both the title and the description makes sure the new page is loaded, not
        // the one before it.
        Host.await(() -> "Sudoku Daily".equals(Screen.title(activity)) && Screen.texts(activity).contains("A new sudoku every day."));
        assertTrue(Screen.texts(activity).contains("Number Place"));
    }

    @Test
    public void aPermissionAnswerForAnAppWhoseDialogWasClosedIsNotKeptForTheNextApp() throws Exception {
        Host.wifi();
        AppStoreActivity activity = Screen.launch(null);
        Host.await(() -> Screen.texts(activity).contains("Chess Master"));
        AppInfo camera = new AppInfo();
        camera.appPackageName = "com.example.camera";
        AppInfo torch = new AppInfo();
        torch.appPackageName = "com.example.torch";
        InstallPermissionDialog dialog = new InstallPermissionDialog(activity);
        View anchor = new View(activity);

        // The camera's list is asked for; the dialog is closed and opened for the torch, whose
        // request fails, before the camera's answer is handled.
        dialog.show(camera, anchor);
        // Polls on the test thread until the camera's permission request has reached the server,
        // so it is under way when the dialog is cancelled.
        while (standIn.lastCall("/api/v1_4/app/perm/com.example.camera") == null) {
            Thread.sleep(20);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Makes one request under the perm path fail with code 500, so the torch request fails.
        standIn.request("POST", "/stub/fail?code=500&count=1&path=/api/v1_4/app/perm/");
        dialog.show(torch, anchor);
        // The dialog's refresh button shows that the torch request failed.
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.refresh_btn) != null);
        Host.settle(500);
        // Torch must end with no permissions, which it would have if the camera's late answer had
        // been applied to it.
        assertNull(torch.appPermissions);
    }
}
