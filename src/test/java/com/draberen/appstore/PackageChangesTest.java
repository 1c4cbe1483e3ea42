/*
 * Checks that the app's installed and update lists follow package-added and package-removed
 * broadcasts. An install on the host plus its broadcast must reach both AppStateManager and the
 * installed-apps map of LocalAppStore, with the app's name stored. Idling the main looper then
 * lets the update check flag the app. Removing the package and broadcasting the removal must clear
 * it from both places and from the update list.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PackageChangesTest {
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
    public void addedAndRemovedPackagesUpdateTheInstalledAndUpdateLists() throws Exception {
        AppStateManager state = AppStateManager.getInstance();
        // Lets the application's start-up work settle before any package is installed.
        Host.settle(1000);

        Host.install("com.example.kart", 2, "Kart Rally");
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kart")));
        // Both the in-memory state and the stored installed-apps map must list the package; the
        // wait does not end if only one of them was updated.
        Host.await(() -> state.containsInstalled("com.example.kart") && LocalAppStore
                .getAllInstalledFullAppsInfo(RuntimeEnvironment.getApplication()).containsKey("com.example.kart"));
        AppInfo stored = (AppInfo) LocalAppStore.getAllInstalledFullAppsInfo(RuntimeEnvironment.getApplication())
                .get("com.example.kart");
        assertTrue("Kart Rally".equals(stored.appName));
        // Three minutes later the new app is checked for updates; the catalogue has version 7.
        Host.await(() -> {
            // Each pass moves the main looper ahead one minute, so the delayed update check runs
            // once enough passes have gone by.
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return state.containsUpdate("com.example.kart");
        });

        // The package is taken out of the host's package manager before the broadcast, so any
        // later read of the installed packages no longer finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.kart");
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.kart")));
        Host.await(() -> !state.containsInstalled("com.example.kart") && !LocalAppStore
                .getAllInstalledFullAppsInfo(RuntimeEnvironment.getApplication()).containsKey("com.example.kart"));
        // A removed app must also lose its entry in the update list.
        assertFalse(state.containsUpdate("com.example.kart"));
    }
}
