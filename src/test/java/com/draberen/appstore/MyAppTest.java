/*
 * Exercises the My apps screen: the bought list behind a login, hiding and showing a bought app,
 * updates, install all and the collection. The tests tap through the activity, log in by calling
 * AccountManager directly, and read AppStateManager's lists and counts to see each change land.
 * Effects beyond the screen are checked through the requests StandIn recorded, such as the later
 * my/app call after a hide and the apk downloads. The row and hidden helpers serve the second
 * test's repeated lookups and polling.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.widget.MyAppSwipeItemView;
import com.draberen.appstore.ui.dialog.LoginDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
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
    public void updatesBoughtAppsAndTheLoginPanel() throws Exception {
        // The test starts on Wi-Fi with one external storage and switches to mobile data only
        // before Update all, where the Mobile data dialog is expected.
        Host.wifi();
        Host.oneExternalStorage();
        AppStoreActivity activity = Screen.launch(null);
        activity.findViewById(R.id.myapp_btn).performClick();
        Host.settle(500);

        // Logged out, the bought apps ask for a login.
        activity.findViewById(R.id.buy_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Log in to see Bought"));
        // Screen.find matches the exact visible text, so this taps the panel's Log in view, which
        // is expected to open a LoginDialog.
        Screen.find(activity.getWindow().getDecorView(), "Log in").performClick();
        Host.settle(200);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        login.dismiss();

        // Logs in through AccountManager instead of the dialog. The bought list then fills, and
        // four apps must be in the MYAPPS_SHOWN list.
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        Host.await(() -> Screen.texts(activity).contains("Book Reader"));
        assertTrue(AppStateManager.getInstance().getAppList("MYAPPS_SHOWN").size() == 4);

        // Hiding a bought app with its swipe row's button moves it to the hidden list, and the
        // server hears of it later.
        View row = Screen.find(activity.getWindow().getDecorView(), "Book Reader");
        // Climbs from the matched text view through its parents to the swipe row that holds the
        // hide button.
        while (!(row instanceof MyAppSwipeItemView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.hide_btn).performClick();
        AppStateManager state = AppStateManager.getInstance();
        Host.await(() -> {
            for (Object app : state.getAppList("MYAPPS_HIDEN")) {
                if ("com.example.reader".equals(((AppInfo) app).appPackageName)) {
                    return true;
                }
            }
            return false;
        });
        // hiddenCount must reach exactly 1, so the single hide is counted once.
        Host.await(() -> state.hiddenCount == 1);
        // Each pass idles the main looper by one simulated minute, so delayed work gets to run,
        // until StandIn has recorded the my/app call.
        Host.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return standIn.lastCall("/api/v1_4/my/app") != null;
        });

        // Updates: the installed apps with newer versions; "update all" downloads them.
        Host.install("com.example.units", 1, "Unit Convert");
        Host.systemBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.units")));
        // Asks for the update check to run again now that the new package is known, before the
        // Update tab is opened.
        AppStateManager.getInstance().scheduleUpdateRetry();
        activity.findViewById(R.id.update_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Unit Convert"));
        // On mobile data it asks first.
        Host.mobile();
        // Mobile data is set only after the update list is shown, so only Update all meets it.
        Screen.find(activity.getWindow().getDecorView(), "Update all").performClick();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Mobile data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the dialog lets the download go ahead; the test ends once StandIn has seen
        // the apk requested.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> standIn.lastCall("/download/com.example.units.apk") != null);
    }

    /** The swipe row that shows text. */
    private static MyAppSwipeItemView row(AppStoreActivity activity, String text) {
        // find returns null when the text is not shown, and the walk up would then fail on null,
        // so the text must sit inside a MyAppSwipeItemView.
        View row = Screen.find(activity.getWindow().getDecorView(), text);
        while (!(row instanceof MyAppSwipeItemView)) {
            row = (View) row.getParent();
        }
        return (MyAppSwipeItemView) row;
    }

    /**
     * True when any app in the MYAPPS_HIDEN list has packageName. It reads the list again on every
     * call, so it can be polled by Host.await.
     */
    private static boolean hidden(String packageName) {
        for (Object app : AppStateManager.getInstance().getAppList("MYAPPS_HIDEN")) {
            if (packageName.equals(((AppInfo) app).appPackageName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aHiddenAppIsShownAgainInstallAllDownloadsAndUncollectingRemovesTheRow() throws Exception {
        Host.wifi();
        Host.oneExternalStorage();
        AppStoreActivity activity = Screen.launch(null);
        // Logs in before My apps is opened, so the bought list loads directly, without the login
        // panel.
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        activity.findViewById(R.id.myapp_btn).performClick();
        Host.settle(500);
        activity.findViewById(R.id.buy_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Book Reader"));
        MyAppSwipeItemView reader = row(activity, "Book Reader");
        // The row's parent is kept as the bought list, so its footer can still be read after the
        // row is hidden.
        ListView buyList = (ListView) reader.getParent();
        reader.findViewById(R.id.hide_btn).performClick();
        Host.await(() -> hidden("com.example.reader"));

        // The footer counts the hidden apps and opens their list, where the app is shown again.
        Host.await(() -> buyList.getFooterViewsCount() == 1);
        // The hidden-apps footer is awaited first. It is the adapter's last position: with three
        // rows plus the footer the count is 4, so last is 3, and getView there builds the footer's
        // view.
        int last = buyList.getAdapter().getCount() - 1;
        View footer = buyList.getAdapter().getView(last, null, buyList);
        assertTrue(Screen.texts(footer).contains("1 hidden app"));
        // Clicking the footer through the list, at its own position, opens the hidden list, where
        // Book Reader shows again.
        buyList.performItemClick(footer, last, -1);
        Host.await(() -> Screen.texts(activity).contains("Book Reader"));
        // The row is looked up again, because the hidden list shows its own row for Book Reader.
        row(activity, "Book Reader").findViewById(R.id.show_btn).performClick();
        Host.await(() -> !hidden("com.example.reader"));
        // Back leaves the hidden list for the bought list, where Install all is tapped.
        activity.onBackPressed();
        Host.settle(500);

        // Install all, once confirmed, downloads the bought apps that are not installed.
        Screen.find(activity.getWindow().getDecorView(), "Install all").performClick();
        // Book Reader was shown again and was never installed, so once the confirm dialog's
        // positive button is pressed its apk is expected among the downloads.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> standIn.lastCall("/download/com.example.reader.apk") != null);

        // A collected app leaves the collection by its swipe row.
        AppStateManager state = AppStateManager.getInstance();
        // The collected app is added directly to AppStateManager instead of through the UI.
        state.addCollect(Store.app("com.example.sudoku", "recommend"));
        activity.findViewById(R.id.collection_btn).performClick();
        Host.await(() -> Screen.texts(activity).contains("Sudoku Daily"));
        row(activity, "Sudoku Daily").findViewById(R.id.delete_btn).performClick();
        // Deleting must clear both the stored collection and the row on screen.
        Host.await(() -> !state.containsCollect("com.example.sudoku")
                && !Screen.texts(activity).contains("Sudoku Daily"));
    }
}
