/*
 * Drives DownloadActivity through its Downloaded and Downloading tabs against real downloads from
 * the StandIn server. The first test starts with nothing downloaded. It slows the server so a
 * download stays listed while it is paused and resumed through the row's status icon, then
 * deleted. The second test lets a download finish but holds back the installer's service start.
 * The APK therefore stays on the Downloaded tab, where it is sent to the installer, opened once
 * installed and deleted. Each opening runs the activity's full lifecycle through setup.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.RadioButton;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.service.AppsInstallService;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.downloadmanager.providers.ui.DownloadActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    private static DownloadActivity open() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)).setup().get();
        // The 300 ms of steps let the lists the activity fills after setup reach the screen before
        // any assertion reads its texts.
        Host.settle(300);
        return activity;
    }

    @Test
    public void opensOnTheRightTabShowsRunningDownloadsAndPausesAndResumesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.wifi();
        Host.oneExternalStorage();

        // Nothing downloaded: the Downloaded tab, with its empty view.
        DownloadActivity empty = open();
        // With nothing downloaded, the activity opens on the Downloaded tab rather than the
        // Downloading one.
        assertTrue(((RadioButton) empty.findViewById(R.id.downloaded_btn)).isChecked());
        assertTrue(Screen.texts(empty).contains("No downloaded apps"));
        empty.findViewById(R.id.downloading_btn).performClick();
        Host.settle(300);
        assertTrue(Screen.texts(empty).contains("Nothing is downloading"));

        // Posting rate=50000 slows the transfer so the download is still running while the list is
        // opened and clicked; the test posts rate=0 on its last line.
        standIn.request("POST", "/stub/slow?rate=50000");
        DownloadLauncher.startDownload(context, Store.app("com.example.reader", "search"));
        AppStateManager state = AppStateManager.getInstance();
        // The list is opened only after the state reaches 2, and then it must open on the
        // Downloading tab.
        Host.await(() -> state.getAppState("com.example.reader") == 2);

        DownloadActivity list = open();
        assertTrue(((RadioButton) list.findViewById(R.id.downloading_btn)).isChecked());
        Host.await(() -> Screen.texts(list).contains("Book Reader"));
        // The first click on the row's status icon must move the state to 4; the second must move
        // it to 2 or 1, and either value passes.
        list.findViewById(R.id.download_staus_icon).performClick();
        Host.await(() -> state.getAppState("com.example.reader") == 4);
        list.findViewById(R.id.download_staus_icon).performClick();
        Host.await(() -> state.getAppState("com.example.reader") == 2 || state.getAppState("com.example.reader") == 1);

        // Deleting the row removes the download and its file.
        File apk = new File(DownloadLauncher.apkPath("com.example.reader"));
        // The file is awaited first so that its absence after the delete shows a file that existed
        // was removed.
        Host.await(() -> apk.exists());
        list.findViewById(R.id.delete).performClick();
        Host.await(() -> !state.isDownloading("com.example.reader") && !apk.exists());
        standIn.request("POST", "/stub/slow?rate=0");
    }

    /** Runs the app's services as the host does, but holds back the installer's first start. */
    private static Intent holdInstall(Application application) throws Exception {
        // Loops for up to 20 s of real time, each pass sleeping 20 ms and idling the main looper
        // for 500 ms, then draining started services in order.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                // The first AppsInstallService intent is returned without being run. Intents
                // queued after it stay unread.
                if (intent.getComponent().getClassName().equals(AppsInstallService.class.getName())) {
                    return intent;
                }
                // Every other service is built, created and given one start command with start id
                // 1.
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            }
        }
        // Reaching the deadline without an installer start fails the test.
        throw new AssertionError("timed out");
    }

    @Test
    public void aFinishedApkIsInstalledOrOpenedFromTheDownloadedTabAndDeleted() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Host.wifi();
        Host.oneExternalStorage();
        DownloadLauncher.startDownload(context, Store.app("com.example.reader", "search"));
        // The returned installer intent is dropped, so no install runs and the APK stays on disk
        // for the Downloaded tab to show.
        holdInstall(context);
        File apk = new File(DownloadLauncher.apkPath("com.example.reader"));

        DownloadActivity list = open();
        assertTrue(((RadioButton) list.findViewById(R.id.downloaded_btn)).isChecked());
        Host.await(() -> Screen.texts(list).contains("Book Reader"));
        // Not installed: the file goes to the installer.
        list.findViewById(R.id.downloading_cover).performClick();
        // The cover tap must start a service with the action appstore.intent.install.other.
        Intent install = shadowOf(context).getNextStartedService();
        assertEquals("appstore.intent.install.other", install.getAction());

        // Installed: the app is opened.
        Host.install("com.example.reader", 1, "Book Reader");
        ComponentName launcher = new ComponentName("com.example.reader", "com.example.reader.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        Host.await(() -> AppStateManager.getInstance().containsInstalled("com.example.reader"));
        // The list takes no second click within 500 ms of the first.
        Host.settle(600);
        list.findViewById(R.id.downloading_cover).performClick();
        // Once the package counts as installed, the same cover tap starts the app's launcher
        // activity instead of the installer.
        assertEquals(launcher, shadowOf(context).getNextStartedActivity().getComponent());

        // The second 600 ms wait serves the same click gap before the delete tap; deleting removes
        // the file and leaves the tab's empty view.
        Host.settle(600);
        list.findViewById(R.id.delete).performClick();
        Host.await(() -> !apk.exists() && Screen.texts(list).contains("No downloaded apps"));
    }
}
