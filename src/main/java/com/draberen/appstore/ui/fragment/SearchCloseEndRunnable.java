/*
 * Clears the search state by calling the fragment's resetSearchData, reaching the fragment through
 * the close-animation listener.
 */
package com.draberen.appstore.ui.fragment;

final class SearchCloseEndRunnable implements Runnable {

    final SearchCloseAnimatorListener listener;

    SearchCloseEndRunnable(SearchCloseAnimatorListener s) {
        this.listener = s;
    }

    @Override
    public final void run() {
        listener.fragment.resetSearchData();
    }
}
