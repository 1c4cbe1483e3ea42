/*
 * Smoothly scrolls the search result list back to position 0 whenever run, animating rather than
 * jumping.
 */
package com.draberen.appstore.ui.fragment;

final class SearchScrollRunnable implements Runnable {

    final SearchFragment fragment; // final outer class field;

    SearchScrollRunnable(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.mSearchAppListView.smoothScrollToPosition(0);
    }
}
