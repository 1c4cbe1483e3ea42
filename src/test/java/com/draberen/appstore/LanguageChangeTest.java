/*
 * Checks how AppStoreApplication reacts to the device language. A configuration change to French
 * makes the app fetch the bought, collected and update lists again and stores "fr" under
 * LOCALE_LANGUAGE. A fresh onCreate under a different stored language puts the UPDATE, MYAPPS and
 * COLLECT lists back to unloaded or loading. Request counts come from the StandIn server's log.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.local.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {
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
     * Counts the entries of the server's log whose path field equals the given path, reading the
     * log again at each index.
     */
    private static int calls(String path) throws Exception {
        int count = 0;
        for (int i = 0; i < standIn.log().length(); i++) {
            if (standIn.log().getJSONObject(i).getString("path").equals(path)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aLanguageChangeRefreshesTheServerListsAndTheNextStartReloadsThem() throws Exception {
        AppStoreApplication application = (AppStoreApplication) RuntimeEnvironment.getApplication();
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        // Counts are taken only once MYAPPS is neither unloaded nor loading, so they form the
        // baseline that the refetch must exceed.
        Host.await(() -> !AppStateManager.isUnloaded("MYAPPS") && !AppStateManager.isLoading("MYAPPS"));
        int bought = calls("/api/v1_4/my/bought/apps");
        int collected = calls("/api/v1_4/my/collect/apps");
        int updates = calls("/api/v1_4/my/update/apps");

        // The configuration is copied from the current one, so the locale is the only difference
        // the app sees.
        Configuration configuration = new Configuration(application.getResources().getConfiguration());
        configuration.locale = Locale.FRENCH;
        application.onConfigurationChanged(configuration);
        // After three seconds of steps, the test waits until each of the three counts is above its
        // baseline; one new request per list is enough.
        Host.settle(3000);
        Host.await(() -> calls("/api/v1_4/my/bought/apps") > bought && calls("/api/v1_4/my/collect/apps") > collected
                && calls("/api/v1_4/my/update/apps") > updates);
        assertEquals("fr", AppPreferences.getEncryptedString("LOCALE_LANGUAGE", null, application));

        // A start in another language than the stored one marks the server lists for reload.
        AppPreferences.putEncryptedString("LOCALE_LANGUAGE", "de", null, application);
        AppStateManager.markLoaded("UPDATE");
        AppStateManager.markLoaded("MYAPPS");
        AppStateManager.markLoaded("COLLECT");
        application.onCreate();
        // Either unloaded or loading passes for each list.
        assertTrue(AppStateManager.isUnloaded("UPDATE") || AppStateManager.isLoading("UPDATE"));
        assertTrue(AppStateManager.isUnloaded("MYAPPS") || AppStateManager.isLoading("MYAPPS"));
        assertTrue(AppStateManager.isUnloaded("COLLECT") || AppStateManager.isLoading("COLLECT"));
    }
}
