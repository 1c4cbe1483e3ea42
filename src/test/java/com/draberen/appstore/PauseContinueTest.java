/*
 * Checks that a paused download stops writing and that continuing it resumes with an HTTP Range
 * request from about where the file ended. The download is started, paused and continued through
 * DownloadLauncher, and AppStateManager reports its status. The StandIn stub's rate is set before
 * the start and changed before the continue. Afterwards the request log is searched for the last
 * apk request, and its Range header is parsed.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PauseContinueTest {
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
    public void aPausedDownloadContinuesFromTheBytesAlreadyThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        AppStateManager state = AppStateManager.getInstance();
        standIn.request("POST", "/stub/slow?rate=100000");
        AppInfo notes = Store.app("com.example.notes", "myapp");
        File apk = new File(DownloadLauncher.apkPath("com.example.notes"));
        DownloadLauncher.startDownload(context, notes);
        // Waits until part of the file is on disk while the state still reports downloading, so
        // the pause interrupts a running transfer.
        Host.await(() -> apk.length() > 50000 && state.isDownloading("com.example.notes"));

        DownloadLauncher.pauseDownload(context, notes);
        // Paused: status 4, and the file stops growing.
        Host.await(() -> state.getAppState("com.example.notes") == 4);
        // Two lengths read half a second apart must match, showing that writing stopped with the
        // pause.
        Host.settle(500);
        long kept = apk.length();
        Host.settle(500);
        assertEquals(kept, apk.length());
        assertTrue(kept < 311000);

        standIn.request("POST", "/stub/slow?rate=0");
        DownloadLauncher.continueDownload(context, notes);
        // Commits the package as installed at version 12, then waits for the download state to
        // clear.
        Host.installCommitted("com.example.notes", 12, "Quick Notes");
        Host.await(() -> !state.isDownloading("com.example.notes"));
        JSONArray log = standIn.log();
        JSONObject resumed = null;
        // Keeps the last matching entry, so resumed is the continue request and not the first
        // download.
        for (int i = 0; i < log.length(); i++) {
            if (log.getJSONObject(i).getString("path").equals("/download/com.example.notes.apk")) {
                resumed = log.getJSONObject(i);
            }
        }
        assertTrue(resumed.getString("range").startsWith("bytes="));
        // The header has the form bytes=N-. substring(6, length - 1) drops the bytes= prefix and
        // the trailing dash, so bytes=51200- gives 51200.
        long from = Long.parseLong(resumed.getString("range").substring(6, resumed.getString("range").length() - 1));
        // The resume point may sit up to 8192 bytes before the kept length, but never past it.
        assertTrue(from >= kept - 8192 && from <= kept);
        // Equal first and last indexes mean the URL holds at most one &source= part, so continuing
        // did not add it a second time.
        assertEquals(notes.appDownloadUrl.indexOf("&source="), notes.appDownloadUrl.lastIndexOf("&source="));
    }
}
