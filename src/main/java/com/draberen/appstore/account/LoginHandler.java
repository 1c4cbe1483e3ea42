/*
 * Runs the two refresh syncs on the handler's looper: message 1 syncs hidden apps and message 2
 * syncs collected apps, and both report to the manager's refreshListener; other message codes are
 * ignored.
 */
package com.draberen.appstore.account;

import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.network.AppApi;

final class LoginHandler extends Handler {
    final AccountManager manager;

    LoginHandler(AccountManager accountManager) {
        manager = accountManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            AppApi.getInstance().syncHiddenApps(manager.refreshListener);
            break;
        case 2:
            AppApi.getInstance().syncCollectedApps(manager.refreshListener);
            break;
        default:
            break;
        }
    }
}
