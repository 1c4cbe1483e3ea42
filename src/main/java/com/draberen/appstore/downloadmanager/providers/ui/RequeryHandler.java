/*
 * Calls the adapter's requery2 on the thread whose looper it was created on, for any message it
 * receives; DownloadAdapter only sends it delayed what-1 messages.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.os.Handler;
import android.os.Message;

final class RequeryHandler extends Handler {

    RequeryHandler(DownloadAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        adapter.requery2();
    }

    final DownloadAdapter adapter;

}
