/*
 * Runnable that smoothly scrolls CategoryFragment's latest list back to its first item.
 */
package com.draberen.appstore.ui.fragment;

final class LatestScrollToTop implements Runnable {
    final CategoryFragment fragment;

    LatestScrollToTop(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mLatestListView.smoothScrollToPosition(0);
    }
}
