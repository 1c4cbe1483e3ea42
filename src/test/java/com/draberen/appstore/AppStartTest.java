package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** The process starts again: the host runs the Application's onCreate. */
    private static void restart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void firstStartScansAndChecksUpdatesSecondStartReadsTheDatabase() throws Exception {
        AppStoreApplication application = (AppStoreApplication) RuntimeEnvironment.getApplication();
        Host.settle(1000);
        // The user has the update count shown on the launcher icon.
        Screen.switchOn(R.id.updateCountSwitch);
        Host.install("com.example.chess", 1, "Chess Master");
        Host.install("com.example.torch", 9, "Torch");
        Host.install("com.example.notes", 3, "Quick Notes");
        // A first start: nothing loaded yet.
        AppStateManager.markUnloaded("INSTALLED");
        AppStateManager.markUnloaded("UPDATE");
        restart();

        AppStateManager state = AppStateManager.getInstance();
        Host.await(() -> state.containsUpdate("com.example.notes") && state.containsUpdate("com.example.chess"));
        assertFalse(state.containsUpdate("com.example.torch"));
        assertTrue(state.containsInstalled("com.example.torch"));
        JSONArray posted = new JSONArray(standIn.lastCall("/api/v1_4/my/update/apps").getString("body"));
        assertTrue(posted.toString().contains("{\"package\":\"com.example.torch\",\"version_code\":\"9\"}"));
        Map stored = LocalAppStore.getAllInstalledFullAppsInfo(application);
        assertEquals("Chess Master", ((AppInfo) stored.get("com.example.chess")).appName);

        // The launcher is told the number of updates.
        Host.await(() -> lastBadgeCount() == 2);

        // Second start: the list comes from the database, so an app the device no longer
        // reports stays, with its name.
        shadowOf(application.getPackageManager()).removePackage("com.example.torch");
        restart();
        Host.settle(500);
        AppInfo torch = state.findApp("com.example.torch");
        assertNotNull(torch);
        assertEquals("Torch", torch.appName);
    }

    private static int lastBadgeCount() {
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.draberen.launcher.new_message".equals(intent.getAction())) {
                count = intent.getIntExtra("extra_message_count", -1);
            }
        }
        return count;
    }
}
