/*
 * When an animation finishes, posts SearchLoadRunnable with the keyword to the UI thread, unless
 * the fragment has no activity or is being destroyed.
 */
package com.draberen.appstore.ui.fragment;

final class SearchLoadCallback implements AnimationCallback {

    final SearchFragment fragment; // final outer class field;

    private final String keyword;

    SearchLoadCallback(SearchFragment f, String kw) {
        this.fragment = f;
        this.keyword = kw;
    }

    @Override
    public final void onDone() {
        if (fragment.mActivity != null && !fragment.mIsToDestroy) {
            fragment.mActivity.runOnUiThread(new SearchLoadRunnable(this, keyword));
        }
    }
}
