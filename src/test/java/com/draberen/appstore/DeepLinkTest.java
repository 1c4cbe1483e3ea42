/*
 * Checks that a market details link opens the app's Details page with its description. It also
 * checks that a market search link shows the results, stores the query as the first history entry,
 * and leaves the search tab checked.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.ui.AppStoreActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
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
    public void detailsAndSearchLinksOpenTheirPages() throws Exception {
        AppStoreActivity activity = Screen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.kart")));
        Host.await(() -> Screen.texts(activity).contains("Race karts on twelve tracks."));
        assertEquals("Details", Screen.title(activity));

        AppStoreActivity searching = Screen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=notes")));
        Host.await(() -> Screen.texts(searching).contains("Quick Notes"));
        // The query must be the first entry of the stored search history.
        assertEquals("notes", LocalAppStore.getSearchHistory(searching).get(0));
        assertTrue(((RadioButton) searching.findViewById(R.id.search_btn)).isChecked());
    }
}
