/*
 * Clears the adapter's click lock when run; DownloadedAdapter posts it 500 ms after it handles a
 * click, so taps work again.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

final class ClickResetTask implements Runnable {
    final DownloadedAdapter adapter;

    ClickResetTask(DownloadedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.clickLocked = false;
    }
}
