/*
 * Runs the app's self-update. prepare shows the checking dialog for a manual check, then check
 * fetches and parses the server's JSON on a worker thread and posts the result to the main thread,
 * where onChecked records the check time and compares version codes. The update dialog leads
 * through the listener classes to the download; showDownloadProgress then watches the download
 * manager through a content observer and a completion receiver. onDownloadFinished and
 * cancelUpdate unregister both, and installDownloaded installs the APK only when its MD5 equals
 * the server's checksum. A forced update cannot be dismissed, and cancelling it finishes the
 * activity.
 */
package com.draberen.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draberen.appstore.download.controller.InstallController;
import com.draberen.appstore.network.cert.RequestQueueProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks the update server for a newer version of the app, off the main thread. An automatic
 * check (manualCheck false) shows the update dialog only while the user has not chosen "don't
 * remind"; a manual one always answers, also when the app is up to date or the check failed.
 * The APK is downloaded with the system download manager, its checksum checked, and installed.
 */
public final class UpdateChecker {
    /**
     * Every dialog, toast, receiver and install uses this activity, and a forced update that is
     * cancelled finishes it.
     */
    final Activity activity;
    final boolean manualCheck;
    /**
     * -1 until init or showDownloadProgress reads the stored id from UpdatePreferences.
     */
    long downloadId = -1;
    ProgressDialog progressDialog;

    private final String url;
    private final String appName;
    /**
     * Bound to the main looper, so the check result and the progress observer's callbacks run on
     * the main thread, where dialogs and toasts may be shown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the update dialog is shown; the download-confirm dialog, cancelUpdate and
     * installDownloaded all read it from here.
     */
    private UpdateInfo updateInfo;
    private ProgressDialog checkingDialog;
    private AlertDialog updateDialog;
    private DownloadCompleteReceiver completeReceiver;
    private DownloadProgressObserver progressObserver;

    public UpdateChecker(Activity activity, String url, boolean manualCheck, String appName) {
        this.activity = activity;
        this.url = url;
        this.manualCheck = manualCheck;
        this.appName = appName;
    }

    public void init() {
        downloadId = UpdatePreferences.getInstance(activity).getDownloadId();
    }

    /**
     * Must come before check, or onChecked has no checking dialog to dismiss.
     */
    public void prepare() {
        if (manualCheck) {
            checkingDialog = ProgressDialog.show(activity, appName, activity.getString(UpdateStrings.checking), true);
        }
    }

    public void check() {
        new Thread("update-check") {
            @Override
            public void run() {
                // fetch returns null both on a network failure and on a bad answer, so onChecked
                // cannot tell the two apart.
                final UpdateInfo info = fetch();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(info);
                    }
                });
            }
        }.start();
    }

    private UpdateInfo fetch() {
        // A null stream means nothing could be opened, and it counts as a failed check.
        InputStream in = HttpStreamUtil.openStream2(RequestQueueProvider.rewrite(url));
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            return UpdateInfo.parse(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private void onChecked(UpdateInfo info) {
        // Dismissed before the finishing test so the dialog never outlives an activity that is
        // going away.
        if (checkingDialog != null) {
            checkingDialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        if (info == null) {
            if (manualCheck) {
                Toast.makeText(activity, UpdateStrings.checkFailed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UpdatePreferences preferences = UpdatePreferences.getInstance(activity);
        // Stored only when a valid answer came back, so a failed check leaves the last time and
        // result as they were.
        preferences.setUpdateTime(System.currentTimeMillis());
        // Server 42 against installed 41 needs an update; an equal or lower code does not.
        boolean needUpdate = info.getVersionCode() > installedVersionCode();
        preferences.setNeedUpdate(needUpdate);
        if (!needUpdate) {
            if (manualCheck) {
                Toast.makeText(activity, UpdateStrings.upToDate, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // An automatic check stays silent once the user has chosen "don't remind"; a manual check
        // always shows the dialog.
        if (manualCheck || preferences.isShowDialog()) {
            showUpdateDialog(info);
        }
    }

    private int installedVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With its own package not found the installed code counts as 0, so any positive
            // server code looks newer.
            return 0;
        }
    }

    private void showUpdateDialog(UpdateInfo info) {
        updateInfo = info;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(UpdateStrings.title, appName, info.getVersionName()))
                .setMessage(info.getDescription())
                .setPositiveButton(UpdateStrings.updateNow, null)
                .setNegativeButton(UpdateStrings.later, new UpdateCancelListener(this))
                .setCancelable(!info.isForce());
        // "Don't remind" is offered only on automatic checks of updates that are not forced.
        if (!manualCheck && !info.isForce()) {
            builder.setNeutralButton(UpdateStrings.dontRemind, new DontShowAgainListener(this));
        }
        updateDialog = builder.show();
        // Rebound after show() so that the dialog stays open when the update cannot start.
        updateDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new UpdateStartListener(this, updateDialog, info));
    }

    void showDownloadConfirmDialog(String downloadUrl) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(activity.getString(UpdateStrings.downloadConfirm, updateInfo.getVersionName()))
                .setPositiveButton(UpdateStrings.download, new DownloadConfirmListener(this, updateInfo))
                .setNegativeButton(UpdateStrings.later, new ConditionalUpdateListener(this, updateInfo.isForce()))
                .show();
    }

    void showDownloadProgress() {
        // Takes the id saved in UpdatePreferences instead of a parameter, so the download must
        // already be enqueued and its id stored there.
        downloadId = UpdatePreferences.getInstance(activity).getDownloadId();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(appName);
        progressDialog.setMessage(activity.getString(UpdateStrings.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressObserver = new DownloadProgressObserver(this, handler);
        // Changes under the download manager's provider, including child URIs, reach the observer,
        // which can then call queryDownloadProgress.
        activity.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                progressObserver);
        completeReceiver = new DownloadCompleteReceiver(this, updateInfo.isForce());
        // unregister removes both this receiver and the observer; until then a completed download
        // reaches the receiver even while the progress dialog is up.
        activity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    int queryDownloadProgress() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        // Filtered by downloadId, so at most the one row of this update's download comes back.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return 0;
        }
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // 512,000 of 2,048,000 bytes gives 25; an unknown or zero total gives 0 instead of
            // dividing by zero, and the multiply is done in long.
            return total > 0 ? (int) (soFar * 100 / total) : 0;
        } finally {
            cursor.close();
        }
    }

    void onDownloadFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        unregister();
    }

    void cancelUpdate() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        unregister();
        // Cancelling a forced update closes the activity, since the app is not meant to run
        // without it.
        if (updateInfo != null && updateInfo.isForce()) {
            activity.finish();
        }
    }

    private void unregister() {
        if (completeReceiver != null) {
            activity.unregisterReceiver(completeReceiver);
            // Fields are cleared after unregistering, so a second call to unregister, through
            // onDownloadFinished or cancelUpdate, does nothing.
            completeReceiver = null;
        }
        if (progressObserver != null) {
            activity.getContentResolver().unregisterContentObserver(progressObserver);
            progressObserver = null;
        }
    }

    boolean isDownloaded(String downloadUrl, String checksum) {
        File apk = UpdateUtils.localFile(activity, downloadUrl);
        // False when the file is absent, the checksum is null, or md5 could not read the file and
        // gave null; the hex compare ignores case.
        return apk.isFile() && checksum != null && checksum.equalsIgnoreCase(UpdateUtils.md5(apk));
    }

    void installApk(Activity activity, String downloadUrl) {
        InstallController.from(activity).installPackage(UpdateUtils.localFile(activity, downloadUrl), null);
    }

    /** Installs the finished download when its checksum is the one the server gave. */
    void installDownloaded() {
        if (updateInfo != null && isDownloaded(updateInfo.getDownloadUrl(), updateInfo.getChecksum())) {
            installApk(activity, updateInfo.getDownloadUrl());
        }
    }
}
