/*
 * Drives the store's main activity through its footer tabs, a detail page opened from a list or
 * from a market details intent, a recreate, and a German locale. Each test launches through
 * Screen, waits with Host.await for some text to appear and calls Host.settle after each tap, then
 * reads the title bar. One StandIn is shared by every test in the class, and the lists the tests
 * wait for come from what it serves.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.draberen.appstore.ui.AppStoreActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set once in startStandIn and closed in stopStandIn, so no single test may close it without
     * breaking the tests that run after it.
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

    @Test
    public void opensOnRecommendAndTheFooterSwitchesTabs() throws Exception {
        AppStoreActivity activity = Screen.launch(null);
        // Waits for the recommend list's first app, so the first title check runs on a loaded
        // screen and not on one still being built.
        Host.await(() -> Screen.texts(activity).contains("Chess Master"));
        assertEquals("Recommend", Screen.title(activity));

        activity.findViewById(R.id.ranking_btn).performClick();
        Host.settle(500);
        assertEquals("Ranking", Screen.title(activity));
        activity.findViewById(R.id.category_btn).performClick();
        Host.settle(500);
        assertEquals("Category", Screen.title(activity));
        activity.findViewById(R.id.myapp_btn).performClick();
        Host.settle(500);
        assertEquals("My apps", Screen.title(activity));
        // The search tab is checked by its search bar being shown, not by a title.
        activity.findViewById(R.id.search_btn).performClick();
        Host.settle(500);
        assertTrue(activity.findViewById(R.id.searchbar_liner).isShown());

        activity.findViewById(R.id.recommend_btn).performClick();
        Host.settle(500);
        assertEquals("Recommend", Screen.title(activity));
        // An app of the list opens its detail page; back returns to the list, then leaves.
        Screen.tapRow(activity, "Chess Master");
        Host.await(() -> Screen.texts(activity).contains("Great chess app."));
        assertEquals("Chess Master", Screen.title(activity));
        assertTrue(Screen.texts(activity).contains("Board Games Ltd"));
        // The first back closes only the detail page; the second has no page left to close, so it
        // finishes the activity.
        activity.onBackPressed();
        Host.settle(500);
        assertEquals("Recommend", Screen.title(activity));
        activity.onBackPressed();
        Host.settle(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenRestoredWithFourTabsAndADetailPageStillOpensTheFifthTab() throws Exception {
        ActivityController<AppStoreActivity> controller = Screen.start(null);
        AppStoreActivity activity = controller.get();
        Host.await(() -> Screen.texts(activity).contains("Chess Master"));
        // Visits every footer tab except My apps and ends back on Recommend, so four tabs exist
        // before the intent adds a detail page.
        for (int tab : new int[]{R.id.ranking_btn, R.id.category_btn, R.id.search_btn, R.id.recommend_btn}) {
            activity.findViewById(tab).performClick();
            Host.settle(500);
        }
        // A market details intent delivered to the running activity opens that app's detail page
        // over the tabs.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.chess"))).resume();
        Host.await(() -> Screen.texts(activity).contains("Play chess against the computer or a friend."));

        // recreate replaces the activity, so from here the test reads controller.get() and not the
        // old activity reference.
        controller.recreate();
        Host.settle(500);
        controller.get().findViewById(R.id.myapp_btn).performClick();
        Host.settle(500);
        assertEquals("My apps", Screen.title(controller.get()));
    }

    @Test
    public void ratingsShowWhereTheLocaleWritesADecimalComma() throws Exception {
        // The default locale is JVM-wide, so it is saved and restored in finally; otherwise later
        // tests would run under German number formatting.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AppStoreActivity activity = Screen.launch(null);
            Host.await(() -> Screen.texts(activity).contains("Chess Master"));
            Screen.tapRow(activity, "Chess Master");
            // There is no explicit assertion: the test passes when the detail page, whose rating
            // the German locale writes with a decimal comma, loads at all.
            Host.await(() -> Screen.texts(activity).contains("Great chess app."));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
