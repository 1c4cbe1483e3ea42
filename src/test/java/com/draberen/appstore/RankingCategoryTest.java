/*
 * Checks the ranking and category screens against what StandIn serves for the same paths. It
 * covers the weekly ranking's paging, the latest ranking, and a category walk from the top level
 * to a child's apps, their rank order, an app's detail and back up. A second test makes one
 * ranking request fail and checks that Retry loads it. Helpers read the app names held by a list's
 * adapter, the names StandIn returns for a path, and the list currently shown under a holder view.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.widget.RefreshLoadListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingCategoryTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** The app names a list shows, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Only AppInfo items with a name are counted, so other adapter rows are skipped; a null
        // list or adapter gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AppInfo && ((AppInfo) item).appName != null) {
                names.add(((AppInfo) item).appName);
            }
        }
        return names;
    }

    private static List<String> served(String path) throws Exception {
        // Asks StandIn directly for the path and reads body.apps[].name, so each check compares
        // the screen with the served order and not with fixed names.
        JSONArray apps = new JSONObject(standIn.request("GET", path)).getJSONObject("body").getJSONArray("apps");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < apps.length(); i++) {
            names.add(apps.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static RefreshLoadListView shownList(AppStoreActivity activity, int holder) {
        android.view.ViewGroup group = (android.view.ViewGroup) activity.findViewById(holder);
        // Returns the first child of the holder that is shown and is a RefreshLoadListView. It
        // returns null if the holder is missing or none is shown, which lets the await conditions
        // poll without failing.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isShown() && group.getChildAt(i) instanceof RefreshLoadListView) {
                return (RefreshLoadListView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void rankingsPageInRankOrderAndCategoriesWalkDownToTheirApps() throws Exception {
        AppStoreActivity activity = Screen.launch(null);
        activity.findViewById(R.id.ranking_btn).performClick();
        // Ten names make the first page.
        Host.await(() -> shownList(activity, R.id.ranking_list) != null && names(shownList(activity, R.id.ranking_list)).size() == 10);
        RefreshLoadListView weekly = shownList(activity, R.id.ranking_list);
        // One request of size 20 returns the whole weekly ranking, fourteen apps by the later
        // check, so its first ten are page one and all fourteen must follow a load more.
        List<String> all = served("/api/v1_4/rank/apps?type=week&size=20&page=1");
        assertEquals(all.subList(0, 10), names(weekly));
        // Calls the listener's onLoadMore directly, as scrolling to the end would.
        weekly.getRefreshListener().onLoadMore();
        Host.await(() -> names(weekly).size() == 14);
        assertEquals(all, names(weekly));

        activity.findViewById(R.id.latest_btn).performClick();
        // The latest tab shows a different list view, so the wait is for a shown list that is not
        // the weekly one and holds names.
        Host.await(() -> shownList(activity, R.id.ranking_list) != weekly && shownList(activity, R.id.ranking_list) != null
                && !names(shownList(activity, R.id.ranking_list)).isEmpty());
        assertEquals(served("/api/v1_4/rank/apps?type=latest&size=10&page=1"), names(shownList(activity, R.id.ranking_list)));

        // Category: top level, then a child, then its apps; back walks up.
        activity.findViewById(R.id.category_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Tools"));
        // Tools is a top-level category; tapping it lists children such as Utilities, whose apps
        // come from category 21.
        Screen.tapRow(activity, "Tools");
        Host.await(() -> Screen.texts(activity).contains("Utilities"));
        Screen.tapRow(activity, "Utilities");
        Host.await(() -> shownList(activity, R.id.category_list) != null && !names(shownList(activity, R.id.category_list)).isEmpty());
        assertEquals(served("/api/v1_4/category/apps/21?size=10&page=1"), names(shownList(activity, R.id.category_list)));
        // The category's ranking tab reloads the same category with type=rank, and the names must
        // match that order.
        activity.findViewById(R.id.category_tab_ranking).performClick();
        Host.await(() -> names(shownList(activity, R.id.category_list)).equals(served("/api/v1_4/category/apps/21?size=10&page=1&type=rank")));
        Screen.tapRow(activity, "Quick Notes");
        Host.await(() -> Screen.texts(activity).contains("Write notes and lists."));
        // Three backs walk up the levels: from the detail page to the app list, then to Tools'
        // children, where Utilities shows, then to the top level, where Reading shows.
        activity.onBackPressed();
        Host.settle(500);
        activity.onBackPressed();
        Host.settle(500);
        assertTrue(Screen.texts(activity).contains("Utilities"));
        activity.onBackPressed();
        Host.settle(500);
        assertTrue(Screen.texts(activity).contains("Reading"));
    }

    @Test
    public void aFailedRankingOffersARetryThatLoadsIt() throws Exception {
        AppStoreActivity activity = Screen.launch(null);
        // The stub fails one request to the rank path with status 500, so the first load fails and
        // the retry gets the normal answer.
        standIn.request("POST", "/stub/fail?code=500&count=1&path=/api/v1_4/rank/apps");
        activity.findViewById(R.id.ranking_btn).performClick();
        // Retry is found by its exact visible text, which is shown after the failed load.
        Host.await(() -> Screen.find(activity.getWindow().getDecorView(), "Retry") != null);
        Screen.find(activity.getWindow().getDecorView(), "Retry").performClick();
        Host.await(() -> shownList(activity, R.id.ranking_list) != null && names(shownList(activity, R.id.ranking_list)).size() == 10);
    }
}
