/*
 * Loads the first page of a recommended topic's apps on the UI thread, marking the list state 1
 * before calling fetchTopicApps with the topic id.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.model.Topic;
import com.draberen.appstore.network.AppApi;

final class RecTopicLoadRunnable implements Runnable {

    final RecTopicLoadCallback callback; // final outer class field;

    private final Topic topic;

    RecTopicLoadRunnable(RecTopicLoadCallback cb, Topic topic) {
        this.callback = cb;
        this.topic = topic;
    }

    @Override
    public final void run() {
        // The state is checked when the runnable executes, not when it is posted, so a change away
        // from state 2 in between drops the fetch.
        if (callback.fragment.mState == 2) {
            ListViewHelper.setListState(callback.fragment.mRecTopicAppsLView, 1);
            AppApi.getInstance().fetchTopicApps(topic.getId(), 1,
                                                callback.fragment);

        }
    }

}
