/*
 * Starts an AutoUpdateThread when the auto-update broadcast action arrives, so the setting, Wi-Fi
 * and update work run off the receiver's thread; it ignores all other actions.
 */
package com.draberen.appstore.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draberen.appstore.util.AppLog;

public class AppsUpdateReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Receiver Intent:" + intent);
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.draberen.appstore.AUTO_UPADTE_APPS")) {
            new AutoUpdateThread(this).start();
        }
    }
}
