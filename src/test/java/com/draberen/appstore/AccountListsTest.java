/*
 * Checks a logged-in account's lists. After login, the test waits until MYAPPS holds four apps and
 * COLLECT is loaded. It then collects one app and hides another, and checks that both edits show
 * at once in AppStateManager and LocalAppStore. Finally it advances the main looper until the
 * collect and my-app endpoints receive the edits, and checks the bodies and ticket StandIn
 * recorded.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    /**
     * Started once before the class's test and closed after it. lastCall looks up the requests it
     * recorded by path.
     */
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /**
     * A linear scan by package name. Every element must be an AppInfo, or the cast throws
     * ClassCastException.
     */
    private static boolean has(List apps, String packageName) {
        for (Object app : apps) {
            if (packageName.equals(((AppInfo) app).appPackageName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedInListsLoadAndEditsAreStoredAtOnceAndSyncedLater() throws Exception {
        AppStateManager state = AppStateManager.getInstance();
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        // Waits for the MYAPPS count and for COLLECT to be neither unloaded nor loading, so the
        // edits below act on lists that are already loaded.
        Host.await(() -> state.getAppList("MYAPPS").size() == 4
                && !AppStateManager.isUnloaded("COLLECT") && !AppStateManager.isLoading("COLLECT"));
        assertTrue(has(state.getAppList("MYAPPS"), "com.example.reader"));
        assertTrue(standIn.lastCall("/api/v1_4/my/collect/apps") != null);

        AppInfo chess = null;
        for (Object app : state.getAppList("MYAPPS")) {
            if ("com.example.chess".equals(((AppInfo) app).appPackageName)) {
                chess = (AppInfo) app;
            }
        }
        // Both edits go through AppStateManager. The first wait checks the in-memory collect set
        // and the stored collections; the second checks the hidden list.
        state.addCollect(chess);
        state.hideMyApp("com.example.reader");
        Host.await(() -> state.containsCollect("com.example.chess")
                && LocalAppStore.getCollections(RuntimeEnvironment.getApplication()).containsKey("com.example.chess"));
        Host.await(() -> has(state.getAppList("MYAPPS_HIDEN"), "com.example.reader"));

        // Three minutes later both edits reach the server.
        Host.await(() -> {
            // Each poll advances the main looper by one minute, so the wait keeps moving time
            // forward until the delayed sync has reached both endpoints.
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return standIn.lastCall("/api/v1_4/my/collect") != null && standIn.lastCall("/api/v1_4/my/app") != null;
        });
        // Each body must hold exactly one entry: the collected package on one endpoint and the
        // hidden package on the other, each with the status value shown.
        assertEquals("[{\"package\":\"com.example.chess\",\"status\":1}]",
                new JSONArray(standIn.lastCall("/api/v1_4/my/collect").getString("body")).toString());
        assertEquals("[{\"package\":\"com.example.reader\",\"status\":0}]",
                new JSONArray(standIn.lastCall("/api/v1_4/my/app").getString("body")).toString());
        // The sync request must carry the ticket stored at login.
        assertEquals(AccountStore.getTicket(), standIn.lastCall("/api/v1_4/my/app").getString("ticket"));
    }
}
