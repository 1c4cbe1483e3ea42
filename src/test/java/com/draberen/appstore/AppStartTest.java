/*
 * Checks start-up and the database. The first test installs three packages, marks INSTALLED and
 * UPDATE unloaded and runs onCreate again. It then checks that the update request posted the
 * versions, two apps came back as updates, names were stored, and the launcher badge count was
 * broadcast. A second restart with a package removed must still find that package with its name.
 * The second test builds a version-1 database by hand and checks that opening it with
 * AppDatabaseHelper carries its download history row into download_info.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.database.AppDatabaseHelper;
import com.draberen.appstore.model.local.LocalAppStore;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        // This reruns onCreate on the same Application object in the same JVM, so static state set
        // earlier in the test is still there.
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
        // Notes (installed at version 3) and chess (version 1) must come back as updates, and
        // torch (version 9) must not. The server's answer decides which versions are newer.
        Host.await(() -> state.containsUpdate("com.example.notes") && state.containsUpdate("com.example.chess"));
        assertFalse(state.containsUpdate("com.example.torch"));
        assertTrue(state.containsInstalled("com.example.torch"));
        JSONArray posted = new JSONArray(standIn.lastCall("/api/v1_4/my/update/apps").getString("body"));
        // version_code is posted as a string, for example "9" for torch.
        assertTrue(posted.toString().contains("{\"package\":\"com.example.torch\",\"version_code\":\"9\"}"));
        // The names stored by the scan are read back here, such as Chess Master.
        Map stored = LocalAppStore.getAllInstalledFullAppsInfo(application);
        assertEquals("Chess Master", ((AppInfo) stored.get("com.example.chess")).appName);

        // The launcher is told the number of updates.
        Host.await(() -> lastBadgeCount() == 2);

        // Second start: the list comes from the database, so an app the device no longer
        // reports stays, with its name.
        shadowOf(application.getPackageManager()).removePackage("com.example.torch");
        // Torch is no longer on the device here, so findApp can only return it if the list was
        // read from the database.
        restart();
        Host.settle(500);
        AppInfo torch = state.findApp("com.example.torch");
        assertNotNull(torch);
        assertEquals("Torch", torch.appName);
    }

    @Test
    public void aVersionOneDatabaseKeepsItsDownloadHistoryThroughTheUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds a database with the old file_download_history table holding one row, then marks
        // it as version 1.
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", 0, null);
        old.execSQL("CREATE TABLE file_download_history(_id INTEGER PRIMARY KEY, appname TEXT, appid TEXT,"
                + " packagename TEXT, versionname TEXT, versionid INTEGER, timestamp INTEGER, category TEXT, scores FLOAT)");
        old.execSQL("INSERT INTO file_download_history VALUES (7, 'Chess Master', '101', 'com.example.chess', '1.2', 12,"
                + " 1000, 'Games', 4.5)");
        // A version older than the helper's makes its first open run the upgrade on this file.
        old.setVersion(1);
        old.close();

        // The constructor that takes a database name is called by reflection to point the helper
        // at old.db.
        AppDatabaseHelper helper = ReflectionHelpers.callConstructor(AppDatabaseHelper.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(String.class, "old.db"));
        Cursor row = helper.getReadableDatabase().rawQuery(
                "SELECT type, app_id, app_name, app_packagename, app_version_code FROM download_info", null);
        assertTrue(row.moveToFirst());
        // The migrated row must have type 1 and keep the old appid, appname, packagename and
        // versionid (12).
        assertEquals(1, row.getInt(0));
        assertEquals("101", row.getString(1));
        assertEquals("Chess Master", row.getString(2));
        assertEquals("com.example.chess", row.getString(3));
        assertEquals(12, row.getInt(4));
        row.close();
        helper.close();
    }

    /**
     * Scans all sent broadcasts and keeps the count extra of the last one with the badge action.
     * -1 means none was sent, or the extra was missing.
     */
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
