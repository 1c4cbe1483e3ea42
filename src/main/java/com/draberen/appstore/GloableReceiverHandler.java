/*
 * Handles the debounced sync message from AppStoreGloableReceiver. Message 1 schedules an update
 * retry in AppStateManager, and every other message code is ignored.
 */
package com.draberen.appstore;

import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.cache.AppStateManager;

final class GloableReceiverHandler extends Handler {
    final AppStoreGloableReceiver receiver;

    GloableReceiverHandler(AppStoreGloableReceiver appStoreGloableReceiver) {
        this.receiver = appStoreGloableReceiver;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppStateManager.getInstance().scheduleUpdateRetry();
                return;
            default:
                return;
        }
    }
}
