/*
 * Turns system broadcasts into app store work. After boot it arms a repeating alarm that sends
 * this receiver its own sync action. That action is debounced through GloableReceiverHandler into
 * an update retry. Connectivity changes only update the shared AppUtils.networkState, and the
 * clear_message broadcast requests a subscription update when update counts are shown.
 */
package com.draberen.appstore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SettingsUtils;

public class AppStoreGloableReceiver extends BroadcastReceiver {
    private Handler handler = new GloableReceiverHandler(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Intent:" + intent);
        String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.BOOT_COMPLETED")) {
            Intent intent2 = new Intent(context, AppStoreGloableReceiver.class);
            intent2.setAction("com.draberen.appstore.sync.update.apps");
            // Cancelling the same PendingIntent first replaces any earlier alarm for this intent.
            // The alarm first fires 60000 ms (one minute) from now and then repeats every 3600000
            // ms (one hour).
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, 134217728);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(2, SystemClock.elapsedRealtime() + 60000, 3600000, pendingIntent);
            return;
        } else if (TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
            // Returns early when the type equals the last recorded state, so only real changes are
            // logged and stored. Type values outside 0 to 2 leave networkState unchanged.
            if (AppUtils.getNetworkType(context) == AppUtils.networkState) {
                return;
            }
            switch (AppUtils.getNetworkType(context)) {
                case 0:
                    AppLog.info("APPSTORE_NETWORK_STATE_NONE");
                    AppUtils.networkState = 0;
                    return;
                case 1:
                    AppLog.info("APPSTORE_NETWORK_STATE_MOBILE");
                    AppUtils.networkState = 1;
                    return;
                case 2:
                    AppLog.info("APPSTORE_NETWORK_STATE_WIFI");
                    AppUtils.networkState = 2;
                    return;
                default:
                    return;
            }
        } else if (TextUtils.equals(action, "com.mitara.launcher.clear_message")) {
            if (SettingsUtils.isShowUpdateCount(context)) {
                AppStateManager.getInstance().requestSubscriptionUpdate();
                return;
            }
            return;
        } else if (TextUtils.equals(action, "com.draberen.appstore.sync.update.apps")) {
            // Any pending message 1 is dropped and a new one is sent 5000 ms later, so a burst of
            // sync broadcasts yields one retry 5 s after the last broadcast.
            if (this.handler.hasMessages(1)) {
                this.handler.removeMessages(1);
            }
            this.handler.sendEmptyMessageDelayed(1, 5000);
            return;
        } else {
            return;
        }
    }
}
