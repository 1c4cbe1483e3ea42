/*
 * Sends the app's InstallResultReceiver a signature-conflict status for an APK written to disk,
 * then checks both buttons of the dialog that follows and the success path. Cancel ends in a
 * notification. Accept makes the app uninstall the existing package through the PackageInstaller.
 * The test answers that uninstall with success, and Host.installCommitted then completes the new
 * install. A package-added broadcast finally marks the app installed. The StandIn server runs for
 * the whole class.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.controller.InstallResultReceiver;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallResultTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** The installer answers that the installed app has another signature. */
    private static AlertDialog conflict(Context context, AppInfo info) throws Exception {
        // The broadcast is explicit to InstallResultReceiver and carries the AppInfo under
        // download_info beside the conflict status. The helper then waits for the latest alert
        // dialog to be showing and checks its title before handing it back to be clicked.
        context.sendBroadcast(new Intent().setClass(context, InstallResultReceiver.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra("download_info", info));
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Signature mismatch", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void aSignatureConflictAsksAndEachButtonDoesItsPartASuccessInstallsTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppInfo chess = Store.app("com.example.chess", "category");
        // A 1024-byte file of zeros at the path the launcher uses gives the conflict an APK that
        // exists. Its parent directories are created first because no download ran.
        chess.downloadFilePath = DownloadLauncher.apkPath("com.example.chess");
        new File(chess.downloadFilePath).getParentFile().mkdirs();
        FileOutputStream apk = new FileOutputStream(chess.downloadFilePath);
        apk.write(new byte[1024]);
        apk.close();

        // Cancel: the failed notification, and the app counts as not installed.
        conflict(context, chess).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel must produce a notification under the package key with id 1.
        Host.await(() -> shadowOf(notifications).getNotification("com.example.chess", 1) != null);
        // Clearing every notification means the later wait for id 1 can only be met by the one the
        // success path posts.
        notifications.cancelAll();

        // Accept: the installed app is uninstalled first, then the new one installed.
        ShadowAlertDialog.reset();
        conflict(context, chess).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // The uninstall's status receiver is answered by hand with success; after that,
        // installCommitted waits for the commit of the new install.
        Host.await(() -> shadowOf(installer).getLastUninstalledStatusReceiver("com.example.chess") != null);
        IntentSender uninstalled = shadowOf(installer).getLastUninstalledStatusReceiver("com.example.chess");
        uninstalled.sendIntent(context, 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        Host.installCommitted("com.example.chess", 3, "Chess Master");
        // Exactly one installer session exists after the uninstall and reinstall.
        assertEquals(1, installer.getAllSessions().size());

        // The system adds the package: the app shows as installed.
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        Host.await(() -> AppStateManager.getInstance().containsInstalled("com.example.chess"));
        // After the broadcast, the app's state for the package is 128.
        assertEquals(128, AppStateManager.getInstance().getAppState("com.example.chess"));
        Host.await(() -> shadowOf(notifications).getNotification("com.example.chess", 1) != null);
        assertEquals("Chess Master downloaded and installed", shadowOf(notifications).getNotification("com.example.chess", 1).tickerText.toString());
    }
}
