/*
 * Checks auto update. With auto update switched on, wifi, and one external storage, an hourly sync
 * broadcast makes the store download an installed app's newer APK. Once that install is committed,
 * it posts a notification.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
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
    public void theHourlySyncOnWifiWithAutoUpdateOnDownloadsTheUpdates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        Screen.switchOn(R.id.autoUpdateSwitch);
        Host.wifi();
        Host.settle(1000);
        Host.install("com.example.camera", 1, "Snap Camera");
        // The package-added broadcast tells the store camera version 1 is installed before the
        // sync runs.
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.camera")));

        // The hourly sync alarm fires.
        context.sendBroadcast(new Intent("com.draberen.appstore.sync.update.apps").setPackage(context.getPackageName()));
        Host.await(() -> standIn.lastCall("/download/com.example.camera.apk") != null);
        // Commits camera at version 6. The notification is then looked up by the package name as
        // tag and id 1.
        Host.installCommitted("com.example.camera", 6, "Snap Camera");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.await(() -> shadowOf(notifications).getNotification("com.example.camera", 1) != null);
        assertEquals("Snap Camera updated", shadowOf(notifications).getNotification("com.example.camera", 1).tickerText.toString());
    }
}
