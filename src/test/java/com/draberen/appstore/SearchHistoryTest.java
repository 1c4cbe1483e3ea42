/*
 * Checks LocalAppStore's search history on the app's own Application. Saving keeps each word once,
 * newest first, and keeps an apostrophe intact; clearing empties the history.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.draberen.appstore.model.local.LocalAppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void searchesAreKeptNewestFirstOnceEachAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The runner must build the app's AppStoreApplication, which LocalAppStore is then given
        // as its context.
        assertTrue(context instanceof AppStoreApplication);

        LocalAppStore.saveSearchHistory(context, "chess");
        // The pauses keep the three saves apart in time.
        Thread.sleep(5);
        LocalAppStore.saveSearchHistory(context, "it's maps");
        Thread.sleep(5);
        // Saving chess again moves it to the front instead of adding a second entry, which gives
        // [chess, it's maps].
        LocalAppStore.saveSearchHistory(context, "chess");

        List history = LocalAppStore.getSearchHistory(context);
        assertEquals(Arrays.asList("chess", "it's maps"), history);

        LocalAppStore.clearSearchHistory(context);
        assertTrue(LocalAppStore.getSearchHistory(context).isEmpty());
    }
}
