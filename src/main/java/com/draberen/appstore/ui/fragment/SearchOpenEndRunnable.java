/*
 * Finishes the open animation: the dark overlay starts accepting clicks and mIsSearchAnimating is
 * cleared.
 */
package com.draberen.appstore.ui.fragment;

final class SearchOpenEndRunnable implements Runnable {

    final SearchOpenAnimatorListener listener;

    SearchOpenEndRunnable(SearchOpenAnimatorListener s) {
        this.listener = s;
    }

    @Override
    public final void run() {
        listener.fragment.mSearchBlackBackground.setClickable(true);
        listener.fragment.mIsSearchAnimating = false;
    }

}
