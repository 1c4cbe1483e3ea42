/*
 * Loads the first page of a history topic's apps on the UI thread, marking the list state 1 before
 * calling fetchTopicApps with the topic id.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.model.Topic;
import com.draberen.appstore.network.AppApi;

final class HisTopicLoadRunnable implements Runnable {

    final HisTopicLoadCallback callback; // final outer class field;

    private final Topic topic;

    HisTopicLoadRunnable(HisTopicLoadCallback cb, Topic topic) {
        this.callback = cb;
        this.topic = topic;
    }

    @Override
    public final void run() {
        // The state is checked when the runnable executes, not when it is posted, so a change away
        // from state 7 in between drops the fetch.
        if (callback.fragment.mState == 7) {
            ListViewHelper.setListState(callback.fragment.mHisTopicAppsLView, 1);
            AppApi.getInstance().fetchTopicApps(topic.getId(), 1,
                                                callback.fragment);
        }
    }
}
