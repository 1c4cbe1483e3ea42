/*
 * Installs run in one of two orders. Without "need_delete_app", the APK found by apkOf is streamed
 * on a background thread into a full-install session and committed. With it, the installed package
 * is uninstalled first, and InstallResultReceiver calls installPackage once that succeeds. Both
 * the uninstall and the commit hand over a PendingIntent aimed at InstallResultReceiver that
 * carries the AppInfo, and a failed write is reported through that receiver's report method.
 */
package com.draberen.appstore.download.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs downloaded APKs through the platform's PackageInstaller sessions. The outcome comes
 * back to InstallResultReceiver, which tells AppsDownloadAndInstallReceiver "success" or
 * "failure". When the installed app has another signature, the old one is uninstalled first on
 * request ("need_delete_app").
 */
public final class InstallController {
    /**
     * Action of the commit's result broadcast; InstallResultReceiver never starts another install
     * for this action.
     */
    static final String ACTION_INSTALLED = "com.draberen.appstore.action.INSTALL_RESULT";
    /**
     * Action of the uninstall's result broadcast; only on success does the receiver go on to
     * install the APK.
     */
    static final String ACTION_UNINSTALLED = "com.draberen.appstore.action.UNINSTALL_RESULT";
    private static InstallController instance;

    private final Context context;

    private InstallController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InstallController from(Context context) {
        if (instance == null) {
            instance = new InstallController(context);
        }
        return instance;
    }

    public void installLocal(Intent intent) {
        install(intent);
    }

    public void installOther(Intent intent) {
        install(intent);
    }

    private void install(Intent intent) {
        AppInfo info = (AppInfo) intent.getSerializableExtra("download_info");
        if (info == null) {
            return;
        }
        if (intent.getBooleanExtra("need_delete_app", false)) {
            context.getPackageManager().getPackageInstaller().uninstall(info.appPackageName,
                    resultIntent(ACTION_UNINSTALLED, info).getIntentSender());
        } else {
            installPackage(apkOf(info), info);
        }
    }

    /** Writes the APK into a new install session off the main thread and commits it. */
    public void installPackage(final File apk, final AppInfo info) {
        new Thread("install") {
            @Override
            public void run() {
                PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams params =
                        new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                PackageInstaller.Session session = null;
                try {
                    session = installer.openSession(installer.createSession(params));
                    InputStream in = new FileInputStream(apk);
                    // The whole file goes in as one entry named base.apk, with its length declared
                    // up front from the file size.
                    OutputStream out = session.openWrite("base.apk", 0, apk.length());
                    try {
                        // Copies in 64 KiB chunks until read() returns -1 at the end of the file.
                        byte[] buffer = new byte[65536];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                        // fsync makes the written bytes durable before the stream is closed and
                        // the session is committed.
                        session.fsync(out);
                    } finally {
                        in.close();
                        out.close();
                    }
                    // commit returns without waiting, and the outcome arrives later as a broadcast
                    // to InstallResultReceiver.
                    session.commit(resultIntent(ACTION_INSTALLED, info).getIntentSender());
                } catch (IOException e) {
                    // A failed read or write abandons the session so its staged data is dropped.
                    // It then reports STATUS_FAILURE_INVALID, which report() passes on unchanged
                    // as the error code.
                    AppLog.error("cannot install " + apk + ": " + e);
                    if (session != null) {
                        session.abandon();
                    }
                    InstallResultReceiver.report(context, info, PackageInstaller.STATUS_FAILURE_INVALID);
                } finally {
                    if (session != null) {
                        // Runs after a commit or an abandon as well, and releases this process's
                        // handle on the session.
                        session.close();
                    }
                }
            }
        }.start();
    }

    static File apkOf(AppInfo info) {
        // The path recorded for the download wins; apkPath for the package is used only when none
        // was recorded.
        return new File(info.downloadFilePath != null ? info.downloadFilePath
                : DownloadLauncher.apkPath(info.appPackageName));
    }

    private PendingIntent resultIntent(String action, AppInfo info) {
        Intent intent = new Intent(action).setClass(context, InstallResultReceiver.class);
        intent.putExtra("download_info", info);
        // The download id, narrowed to int, becomes the request code, so installs of different
        // downloads get separate PendingIntents. Under FLAG_UPDATE_CURRENT, a later intent with
        // the same code and action replaces the extras of the earlier one.
        int requestCode = info == null ? 0 : (int) info.downloadId;
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
