/*
 * Walks the update path from the dialog to the package installer. Offline, the update button only
 * toasts. Online, it asks for confirmation, enqueues the APK with the system DownloadManager and
 * shows a progress dialog. When the download completes, the APK is handed to the installer, and a
 * later update with that APK in place installs it directly. finishSystemDownload plays the host's
 * part by fetching the URL into the destination and marking the shadow request successful before
 * broadcasting completion. The phases must run in order, since each relies on the preferences,
 * file and installer sessions the previous one left.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
        standIn.request("POST", "/stub/update?versionCode=30");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** The system download manager fetches the file and reports it done, as the host does. */
    private static void finishSystemDownload(Activity activity, long id, String url, File destination) throws Exception {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The parent folder may not exist yet, and the FileOutputStream below needs it.
        destination.getParentFile().mkdirs();
        InputStream in = new URL(url).openStream();
        FileOutputStream out = new FileOutputStream(destination);
        byte[] buffer = new byte[8192];
        int count;
        long total = 0;
        // Copies in 8192-byte chunks and sums the counts, so total ends as the file's length; e.g.
        // 20,000 bytes arrive as 8192 + 8192 + 3616.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        in.close();
        out.close();
        // Looks up the request by the id the app enqueued and sets size, progress and status to a
        // finished state, so a query of this download reads it as complete with every byte
        // received.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
        request.setTotalSize(total);
        request.setBytesSoFar(total);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast goes out last, after the file is written and the status set, so whatever
        // the app does on completion finds both in place.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void updateDownloadsChecksAndInstallsAndAnApkAlreadyThereInstallsAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The reply's downloadUrl is what the app must enqueue and what finishSystemDownload later
        // fetches.
        JSONObject info = new JSONObject(standIn.request("GET", "/appstore/update_info"));
        // The test writes the downloaded APK here, and the last phase expects the app to find and
        // reuse it.
        File apk = new File(activity.getExternalFilesDir("Download"), "appstore.apk");
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();

        // Offline, "update" keeps the dialog and says so.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AlertDialog dialog = UpdateDialogTest.check(activity, true, standIn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // The remaining phases come after Host.mobile() and expect the update button to lead to
        // the download confirmation rather than the no-network toast.
        Host.mobile();

        // Update, then confirm the download: the APK goes to the system download manager.
        dialog = UpdateDialogTest.check(activity, true, standIn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // One enqueued request here is the baseline the last phase compares against.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The app stores the enqueued id under download_id in the version_update preferences; -1
        // comes back if none was stored, and the lookup below then fails.
        long id = activity.getSharedPreferences("version_update", 0).getLong("download_id", -1);
        ShadowDownloadManager.ShadowRequest enqueued = Shadow.extract(shadowOf(manager).getRequest(id));
        assertEquals(info.getString("downloadUrl"), enqueued.getUri().toString());

        // Done: the checksum matches, the progress closes and the APK goes to the installer.
        finishSystemDownload(activity, id, info.getString("downloadUrl"), apk);
        // One installer session is the sign that the downloaded APK reached the installer.
        Host.await(() -> installer.getAllSessions().size() == 1);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // With the right APK already there, "update" installs it without downloading again.
        dialog = UpdateDialogTest.check(activity, true, standIn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> installer.getAllSessions().size() == 2);
        // Still one request: the second update reused the APK already in the Download folder
        // instead of enqueuing a new download.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
