/*
 * Covers the search tab: the cancel button, suggestions while typing, the empty-search toast,
 * paged results, the empty result, the history and its chips, and the 16-byte word limit. A second
 * test retries a suggested app's failed detail load. Typing only sets the box's text, and a search
 * is fired through onEditorAction with the search action. Results are read from the adapter of the
 * shown PinnedHeaderListView, and StandIn's recorded calls show the keyword and paging context the
 * app sent. Search history outlives a test, so both tests leave it cleared.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.widget.PinnedHeaderListView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Native graphics, so that nine-patch backgrounds (the history chips') give their padding.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /** The shown search result list. */
    private static PinnedHeaderListView resultList(android.view.View view) {
        // Hidden subtrees are skipped, so only the result list actually on screen is found; the
        // method returns null when none is shown.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof PinnedHeaderListView) {
            return (PinnedHeaderListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PinnedHeaderListView found = resultList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> results(AppStoreActivity activity) {
        List<String> names = new ArrayList<String>();
        ListView list = resultList(activity.getWindow().getDecorView());
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Only named AppInfo items are counted, so other adapter rows are left out.
        for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
            Object item = adapter.getItem(j);
            if (item instanceof AppInfo && ((AppInfo) item).appName != null) {
                names.add(((AppInfo) item).appName);
            }
        }
        return names;
    }

    private static void type(EditText box, String text) {
        // Only sets the text, so any text watcher runs, but no search is fired until
        // onEditorAction.
        box.setText(text);
    }

    @Test
    public void suggestionsResultsPagingAndHistory() throws Exception {
        AppStoreActivity activity = Screen.launch(null);
        activity.findViewById(R.id.search_btn).performClick();
        Host.settle(500);
        EditText box = (EditText) activity.findViewById(R.id.search_et);
        // Cancel shows once search mode starts, on one line.
        assertFalse(activity.findViewById(R.id.search_cancel).isShown());
        // Tapping the box starts search mode, which shows cancel; the line count checks that its
        // label does not wrap.
        box.performClick();
        Host.settle(500);
        TextView cancel = (TextView) activity.findViewById(R.id.search_cancel);
        assertTrue(cancel.isShown() && cancel.getLineCount() == 1);

        // Typing shows the server's suggestions: apps and words.
        type(box, "po");
        // Poems and poems are both expected, one as an app name and one as a suggested word, since
        // the text match is case-sensitive.
        Host.await(() -> Screen.texts(activity).contains("Poems") && Screen.texts(activity).contains("poems"));

        // An empty search does nothing but say so.
        type(box, "  ");
        // Two spaces count as empty, so the search shows a toast and makes no request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle(100);
        assertEquals("Enter a search word", ShadowToast.getTextOfLatestToast());

        // A search that finds much is paged with the contextData the server gave.
        type(box, "e");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds ten results.
        Host.await(() -> results(activity).size() == 10);
        JSONObject first = standIn.lastCall("/api/v1_4/partner/search/apps");
        assertEquals("e", first.getJSONObject("query").getString("kwd"));
        resultList(activity.getWindow().getDecorView()).getRefreshListener().onLoadMore();
        Host.await(() -> results(activity).size() > 10);
        JSONObject next = standIn.lastCall("/api/v1_4/partner/search/apps");
        // The second page sends back the server's contextData: the keyword e and next 10, the
        // number of results already shown.
        assertEquals("[{\"kwd\":\"e\",\"next\":10}]", next.getJSONObject("query").getString("contextData"));

        // A word the server knows nothing of shows the empty result.
        type(box, "zzz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> Screen.texts(activity).contains("Try another word"));

        // Each search is kept once, newest first.
        type(box, "e");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle(500);
        // The searches so far were e, zzz, e, so e moves to the front and zzz follows, with no
        // duplicate. The word po was only typed, never searched, so it is not kept.
        assertEquals("e", LocalAppStore.getSearchHistory(activity).get(0));
        assertEquals("zzz", LocalAppStore.getSearchHistory(activity).get(1));
        assertEquals(2, LocalAppStore.getSearchHistory(activity).size());

        // The next visit shows the history as chips; a chip searches again, clear empties it.
        AppStoreActivity again = Screen.launch(null);
        // A fresh launch reads the saved history to build the chips.
        again.findViewById(R.id.search_btn).performClick();
        Host.settle(500);
        ViewGroup chips = (ViewGroup) again.findViewById(R.id.flow_layout);
        assertTrue(chips.isShown() && chips.getHeight() > 0);
        assertEquals("e", ((TextView) chips.getChildAt(0)).getText().toString());
        // Chip order follows the history, newest first, and the first chip must have padding from
        // its background.
        assertTrue(chips.getChildAt(0).getPaddingLeft() > 0 && chips.getChildAt(0).getPaddingTop() > 0);
        assertEquals("zzz", ((TextView) chips.getChildAt(1)).getText().toString());
        chips.getChildAt(1).performClick();
        // Tapping the zzz chip sends a search for zzz; the log check makes sure at least one call
        // was recorded.
        Host.await(() -> "zzz".equals(standIn.lastCall("/api/v1_4/partner/search/apps").getJSONObject("query").getString("kwd"))
                && standIn.log().length() > 0);
        ((EditText) again.findViewById(R.id.search_et)).setText("");
        again.findViewById(R.id.clear_history).performClick();
        Host.settle(300);
        assertTrue(LocalAppStore.getSearchHistory(again).isEmpty());

        // The key is limited to 16 bytes.
        EditText field = (EditText) again.findViewById(R.id.search_et);
        // Twenty-one letters are past the 16-byte limit, so the box is emptied and a toast is
        // shown.
        field.setText("abcdefghijklmnopqrstu");
        Host.settle(100);
        assertEquals("The search word is too long", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void retryOnASuggestedAppsFailedDetailLoadsItAgain() throws Exception {
        AppStoreActivity activity = Screen.launch(null);
        activity.findViewById(R.id.search_btn).performClick();
        Host.settle(500);
        type((EditText) activity.findViewById(R.id.search_et), "po");
        Host.await(() -> Screen.texts(activity).contains("Poems"));
        // Only the next request to the app info path fails, so the tap's detail load fails and the
        // load started by Retry succeeds.
        standIn.request("POST", "/stub/fail?code=500&count=1&path=/api/v1_4/app/info/");
        // Tapping a suggested app opens its detail page.
        Screen.tapRow(activity, "Poems");
        Host.await(() -> Screen.texts(activity).contains("Retry"));
        Screen.find(activity.getWindow().getDecorView(), "Retry").performClick();
        Host.await(() -> Screen.texts(activity).contains("A poem for every day."));
        // The tap kept "Poems" in the search history, which outlives the test.
        LocalAppStore.clearSearchHistory(activity);
    }
}
