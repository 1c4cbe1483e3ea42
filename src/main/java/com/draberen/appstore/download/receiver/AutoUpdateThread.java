package com.draberen.appstore.download.receiver;

import android.content.Context;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.task.AutoUpdateManager;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SettingsUtils;

/**
 * Runs one auto-update pass in the background. It calls AutoUpdateManager.autoUpdateApps only when
 * the auto-update setting is on and Wi-Fi is connected. That method checks the setting again,
 * together with safe mode and its hourly limit.
 */
final class AutoUpdateThread extends Thread {
	final AppsUpdateReceiver receiver;
	AutoUpdateThread(AppsUpdateReceiver receiver){
		this.receiver=receiver;
	}
    @Override
    public final void run() {
        Context context = AppStoreApplication.getInstance();
        boolean isAutoUpdateSetting = SettingsUtils.isAutoUpdate(context);
        boolean isWifiConnected = AppUtils.isWifiConnected(context);
        if (isAutoUpdateSetting && isWifiConnected) {
            AutoUpdateManager.getInstance(context).autoUpdateApps();
        }
    }
    }
