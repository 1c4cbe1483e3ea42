/*
 * Deletes, on its own thread, the two cached APK files for one package: the plain .apk copy and
 * the _bak.apk copy in an app store folder on external storage. PackageChangedHandler starts it
 * with the package name that a PACKAGE_ADDED broadcast carried.
 */
package com.draberen.appstore;

import android.os.Environment;

import com.draberen.appstore.util.AppLog;

import java.io.File;

final class ApkDeleteThread extends Thread {
    final PackageChangedHandler handler;
    private final String packageName;

    ApkDeleteThread(PackageChangedHandler packageChangedHandler, String packageName) {
        this.handler = packageChangedHandler;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // The path is the storage root, then the folder, then the package name, then the suffix. A
        // file that is absent is skipped. The return value of delete is ignored, so only the
        // existence check decides whether the log line is written.
        String specifiedApkPath = String.format("%s%s%s%s", new Object[]{Environment.getExternalStorageDirectory(), "/smartisan/appstore_danfa/", this.packageName, ".apk"});
        File specifiedApkFile = new File(specifiedApkPath);
        if (specifiedApkFile.exists()) {
            specifiedApkFile.delete();
            AppLog.info("delete file [" + specifiedApkPath + "]");
        }
        String specifiedApkBakPath = String.format("%s%s%s%s", new Object[]{Environment.getExternalStorageDirectory(), "/smartisan/appstore_danfa/", this.packageName, "_bak.apk"});
        File specifiedApkBakFile = new File(specifiedApkBakPath);
        if (specifiedApkBakFile.exists()) {
            specifiedApkBakFile.delete();
            AppLog.info("delete file [" + specifiedApkBakPath + "]");
        }
    }
}
