/*
 * Animation-finished callback that hands the category load for pageId to the UI thread through
 * DelayedLoadRunnable. It does nothing if the fragment has no activity or is being destroyed.
 */
package com.draberen.appstore.ui.fragment;

final class DelayedLoadTask implements AnimationCallback {
    final CategoryFragment fragment;
    private final Long pageId;

    DelayedLoadTask(CategoryFragment fragment, Long pageId) {
        super();
        this.fragment = fragment;
        this.pageId = pageId;
    }

    @Override
    public final void onDone() {
        if (fragment.mActivity == null || fragment.mIsToDestroy) {
            return;
        }

        fragment.mActivity.runOnUiThread(new DelayedLoadRunnable(this, pageId));
    }
}
