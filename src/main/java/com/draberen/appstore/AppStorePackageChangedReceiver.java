/*
 * Reacts to package add and remove broadcasts by updating the installed cache in AppStateManager.
 * An add also posts two messages to PackageChangedHandler: one schedules an update check, and the
 * other deletes the cached APK files for that package.
 */
package com.draberen.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.util.AppLog;

public class AppStorePackageChangedReceiver extends BroadcastReceiver {
    private Handler handler = new PackageChangedHandler(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Receiver Intent:" + intent);
        String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.PACKAGE_ADDED")) {
            onPackageAdded(intent);
        } else if (TextUtils.equals(action, "android.intent.action.PACKAGE_REMOVED")) {
            onPackageRemoved(intent);
        }
    }

    private synchronized void onPackageAdded(Intent intent) {
        // substring(8) drops the 8-character "package:" prefix of the data string, so
        // package:com.example.app becomes com.example.app.
        String packageName = intent.getDataString().substring(8);
        AppStateManager.getInstance().addInstalledPackage(packageName);
        // Removing a queued message 1 first keeps at most one pending update-check message in this
        // handler.
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        this.handler.sendEmptyMessage(1);
        this.handler.sendMessage(this.handler.obtainMessage(0, packageName));
    }

    private synchronized void onPackageRemoved(Intent intent) {
        AppStateManager.getInstance().removeInstalledPackage(intent.getDataString().substring(8));
    }
}
