/*
 * Passes each query result list straight to DownloadedFragment.putDataAndNotifyDataSetChanged,
 * which links the fragment's query handler to its list.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import java.util.ArrayList;

final class DownloadedDataCallback implements QueryCallback {
    final DownloadedFragment fragment;

    DownloadedDataCallback(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ArrayList result) {
        fragment.putDataAndNotifyDataSetChanged(result);
    }
}
