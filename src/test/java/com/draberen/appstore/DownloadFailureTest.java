package com.draberen.appstore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
    public void aDownloadTheServerRefusesEndsFailedWithTheRetryNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        AppInfo missing = Store.app("com.example.poems", "search");
        missing.appPackageName = "com.example.gone";
        missing.appDownloadUrl = standIn.origin + "/download/com.example.gone.apk?v=1";
        DownloadLauncher.startDownload(context, missing);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(notifications).getNotification("com.example.gone", 1) != null);
        assertNotNull(shadowOf(notifications).getNotification("com.example.gone", 1).contentIntent);
        Host.await(() -> !AppStateManager.getInstance().isDownloading("com.example.gone"));
    }
}
