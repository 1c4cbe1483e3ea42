/*
 * Animates the search result list to its first item when run, using smoothScrollToPosition rather
 * than an instant jump.
 */
package com.draberen.appstore.ui.fragment;

final class SearchScrollToTopRunnable implements Runnable {

    final SearchFragment fragment; // final outer class field;

    SearchScrollToTopRunnable(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.mSearchAppListView.smoothScrollToPosition(0);
    }

}
