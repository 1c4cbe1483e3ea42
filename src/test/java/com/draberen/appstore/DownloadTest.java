/*
 * Follows one download from start to finish. The APK is fetched from the StandIn server with the
 * source passed to Store.app, committed to the installer and announced in a notification. Once
 * installed, the download record and its file are removed, and one stats record reaches the
 * server. Host.installCommitted plays the installer, waiting for the app's commit and answering it
 * with success.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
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
    public void aDownloadArrivesIsReportedAndHandedToTheInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        AppInfo chess = Store.app("com.example.chess", "category");
        DownloadLauncher.startDownload(context, chess);

        // The whole file came from the store, went to the installer, and once installed the
        // download and its file are removed and the finished notification opens the app.
        Host.installCommitted("com.example.chess", 3, "Chess Master");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(notifications).getNotification("com.example.chess", 1) != null);
        Notification finished = shadowOf(notifications).getNotification("com.example.chess", 1);
        assertEquals("Chess Master downloaded and installed", finished.tickerText.toString());
        // The finished notification's saved intent must target the installed package, which opens
        // the app.
        assertEquals("com.example.chess", shadowOf(finished.contentIntent).getSavedIntent().getComponent().getPackageName());
        JSONObject fetched = standIn.lastCall("/download/com.example.chess.apk");
        // lastCall returns the logged request as JSON; its query must carry source=category, the
        // value given to Store.app.
        assertEquals("category", fetched.getJSONObject("query").getString("source"));
        // Exactly one installer session exists after the install.
        assertEquals(1, context.getPackageManager().getPackageInstaller().getAllSessions().size());
        Host.await(() -> !AppStateManager.getInstance().isDownloading("com.example.chess"));
        // The file at apkPath is gone once the app stops counting the package as downloading.
        assertFalse(new File(DownloadLauncher.apkPath("com.example.chess")).exists());

        // The stats post is not tied to any step the test waits on, so the test polls the server's
        // log until it holds exactly one record.
        Host.await(() -> new JSONArray(standIn.request("GET", "/stub/stats")).length() == 1);
        JSONObject stats = new JSONArray(standIn.request("GET", "/stub/stats")).getJSONObject(0);
        assertEquals("1", stats.getString("type"));
        assertEquals("com.example.chess", stats.getString("packagename"));
        assertEquals("category", stats.getString("source"));
    }
}
