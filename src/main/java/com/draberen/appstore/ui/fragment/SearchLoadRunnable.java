/*
 * Starts the first page of a search on the UI thread, but only if the fragment is still in state 2
 * when the runnable executes. It marks the result list state 1 and calls searchPartnerApps for
 * page 1.
 */
package com.draberen.appstore.ui.fragment;

import org.json.JSONObject;

import com.draberen.appstore.network.AppApi;

final class SearchLoadRunnable implements Runnable {

    final SearchLoadCallback callback; // final outer class field;

    private final String keyword;

    SearchLoadRunnable(SearchLoadCallback cb, String kw) {
        this.callback = cb;
        this.keyword = kw;
    }

    @Override
    public final void run() {
        if (callback.fragment.mState == 2) {
            ListViewHelper.setListState(callback.fragment.mSearchAppListView, 1);
            // Each new search gets a fresh JSONObject; the load-more pages of that search reuse
            // this same object.
            callback.fragment.mExtContextData = new JSONObject();
            AppApi.getInstance().searchPartnerApps(keyword, 1,
                                                   callback.fragment.mExtContextData, callback.fragment);
        }
    }

}
