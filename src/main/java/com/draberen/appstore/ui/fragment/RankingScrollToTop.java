/*
 * Runnable that smoothly scrolls CategoryFragment's ranking list back to its first item.
 */
package com.draberen.appstore.ui.fragment;

final class RankingScrollToTop implements Runnable {
    final CategoryFragment fragment;

    RankingScrollToTop(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mRankingListView.smoothScrollToPosition(0);
    }
}
