/*
 * Starts the given AnimatorSet when run, so the start can be queued as a Runnable instead of
 * happening at the moment it is built.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.AnimatorSet;

final class SearchAnimatorStarter implements Runnable {

    final SearchFragment fragment; // final outer class field;

    private final AnimatorSet animatorSet;

    SearchAnimatorStarter(SearchFragment f, AnimatorSet as) {
        this.fragment = f;
        this.animatorSet = as;
    }

    @Override
    public final void run() {
        animatorSet.start();
    }
}
