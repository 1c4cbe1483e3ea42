/*
 * When an animation finishes, posts RecommendRefreshRunnable to the UI thread to fetch topic
 * history, unless the fragment has no activity or is being destroyed.
 */
package com.draberen.appstore.ui.fragment;

final class RecommendRefreshCallback implements AnimationCallback {

    final RecommendFragment fragment; // final outer class field;

    RecommendRefreshCallback(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onDone() {
        if (fragment.mActivity != null && !fragment.mIsToDestroy) {
            fragment.mActivity.runOnUiThread(new RecommendRefreshRunnable(this));
        }
    }
}
