/*
 * Runs when an animation finishes and hands the history-topic app fetch to the UI thread through
 * HisTopicLoadRunnable.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.model.Topic;

final class HisTopicLoadCallback implements AnimationCallback {

    final RecommendFragment fragment; // final outer class field;

    private final Topic topic;

    HisTopicLoadCallback(RecommendFragment f, Topic topic) {
        this.fragment = f;
        this.topic = topic;
    }

    @Override
    public final void onDone() {
        // Nothing is posted when the fragment has no activity or is being destroyed.
        if (fragment.mActivity != null && !fragment.mIsToDestroy) {
            fragment.mActivity.runOnUiThread(new HisTopicLoadRunnable(this, topic));
        }
    }
}
