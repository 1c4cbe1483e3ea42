/*
 * Checks that a failed download ends with a notification whose tap retries it. The first download
 * points at a URL the server refuses. The second is slowed by the server and then cut off when the
 * test closes the server. The StandIn server is shared by the class, started before the tests and
 * closed after them. The test closes and restarts it partway through, so the field is reassigned
 * and @AfterClass closes the second instance.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {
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
    public void aDownloadTheServerRefusesOrCutsOffEndsFailedWithTheRetryNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        AppInfo missing = Store.app("com.example.poems", "search");
        // Notifications are looked up by package name with id 1, so the package name and the
        // download URL are changed together to give this failure its own key.
        missing.appPackageName = "com.example.gone";
        missing.appDownloadUrl = standIn.origin + "/download/com.example.gone.apk?v=1";
        DownloadLauncher.startDownload(context, missing);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(notifications).getNotification("com.example.gone", 1) != null);
        // The failure notification must carry a content intent; in the second half that intent is
        // sent to retry.
        assertNotNull(shadowOf(notifications).getNotification("com.example.gone", 1).contentIntent);
        // Waiting until the app no longer counts this package as downloading keeps the first
        // failure from overlapping the second download.
        Host.await(() -> !AppStateManager.getInstance().isDownloading("com.example.gone"));

        // A download that the server cuts off fails too, and is not installed; its retry is.
        standIn.request("POST", "/stub/slow?rate=100000");
        DownloadLauncher.startDownload(context, Store.app("com.example.reader", "search"));
        // The test waits until the server has logged the APK request and lets 1.5 s of steps pass
        // so the slowed transfer is under way. Closing the server then cuts the connection
        // mid-file.
        Host.await(() -> standIn.lastCall("/download/com.example.reader.apk") != null);
        Host.settle(1500);
        standIn.close();

        Host.await(() -> shadowOf(notifications).getNotification("com.example.reader", 1) != null);
        Notification failed = shadowOf(notifications).getNotification("com.example.reader", 1);
        assertEquals("Book Reader failed to download", failed.tickerText.toString());
        // No install session has been committed, so the partial file never reached the installer.
        assertTrue(Host.InstallSession.COMMITTED.isEmpty());

        // A new server must be up before the retry is sent, and standIn now refers to it so that
        // @AfterClass closes this one.
        standIn = StandIn.start();
        failed.contentIntent.send();
        // installCommitted waits for the retried download's commit and answers it with success;
        // the same notification key then shows the installed message.
        Host.installCommitted("com.example.reader", 8, "Book Reader");
        Host.await(() -> shadowOf(notifications).getNotification("com.example.reader", 1) != null
                && "Book Reader downloaded and installed".equals(shadowOf(notifications).getNotification("com.example.reader", 1).tickerText.toString()));
    }
}
