/*
 * Runs when an animation finishes and hands the recommended-topic app fetch to the UI thread
 * through RecTopicLoadRunnable.
 */
package com.draberen.appstore.ui.fragment;

import com.draberen.appstore.model.Topic;

final class RecTopicLoadCallback implements AnimationCallback {

    final RecommendFragment fragment; // final outer class field;

    private final Topic topic;

    RecTopicLoadCallback(RecommendFragment f, Topic topic) {
        this.fragment = f;
        this.topic = topic;
    }

    @Override
    public final void onDone() {
        // Nothing is posted when the fragment has no activity or is being destroyed.
        if (fragment.mActivity != null && !fragment.mIsToDestroy) {
            fragment.mActivity.runOnUiThread(new RecTopicLoadRunnable(this, topic));
        }
    }
}
