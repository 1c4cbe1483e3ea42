package com.draberen.appstore;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.downloadmanager.providers.ui.DownloadActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
        assertTrue(((RadioButton) empty.findViewById(R.id.downloaded_btn)).isChecked());
        assertTrue(Screen.texts(empty).contains("No downloaded apps"));
        empty.findViewById(R.id.downloading_btn).performClick();
        Host.settle(300);
        assertTrue(Screen.texts(empty).contains("Nothing is downloading"));

        standIn.request("POST", "/stub/slow?rate=50000");
        DownloadLauncher.startDownload(context, Store.app("com.example.reader", "search"));
        AppStateManager state = AppStateManager.getInstance();
        Host.await(() -> state.getAppState("com.example.reader") == 2);

        DownloadActivity list = open();
        assertTrue(((RadioButton) list.findViewById(R.id.downloading_btn)).isChecked());
        Host.await(() -> Screen.texts(list).contains("Book Reader"));
        list.findViewById(R.id.download_staus_icon).performClick();
        Host.await(() -> state.getAppState("com.example.reader") == 4);
        list.findViewById(R.id.download_staus_icon).performClick();
        Host.await(() -> state.getAppState("com.example.reader") == 2 || state.getAppState("com.example.reader") == 1);

        // Deleting the row removes the download and its file.
        File apk = new File(DownloadLauncher.apkPath("com.example.reader"));
        Host.await(() -> apk.exists());
        list.findViewById(R.id.delete).performClick();
        Host.await(() -> !state.isDownloading("com.example.reader") && !apk.exists());
        standIn.request("POST", "/stub/slow?rate=0");
    }
}
