/*
 * Runs the work that AppStorePackageChangedReceiver queues. Message 0 carries a package name and
 * starts an ApkDeleteThread, so file deletion runs off this handler's thread. Message 1 schedules
 * a delayed update check.
 */
package com.draberen.appstore;

import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.cache.AppStateManager;

final class PackageChangedHandler extends Handler {
    final AppStorePackageChangedReceiver receiver;

    PackageChangedHandler(AppStorePackageChangedReceiver appStorePackageChangedReceiver) {
        this.receiver = appStorePackageChangedReceiver;
    }

    @Override
    public final void handleMessage(Message msg) {
        String packageName;
        switch (msg.what) {
            case 0:
                packageName = (String) msg.obj;
                new ApkDeleteThread(this, packageName).start();
                return;
            case 1:
                AppStateManager.getInstance().scheduleUpdateCheck();
                return;
            default:
                return;
        }
    }
}
