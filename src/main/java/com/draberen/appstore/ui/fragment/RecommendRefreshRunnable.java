/*
 * Requests the topic history from AppApi on the UI thread, with the fragment receiving the result,
 * but only if the fragment is still in state 6 when the runnable executes.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.network.AppApi;

final class RecommendRefreshRunnable implements Runnable {

    final RecommendRefreshCallback callback; // final outer class field;

    RecommendRefreshRunnable(RecommendRefreshCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        if (callback.fragment.mState == 6) {
            AppApi.getInstance().fetchTopicHistory(callback.fragment);
        }
    }
}
