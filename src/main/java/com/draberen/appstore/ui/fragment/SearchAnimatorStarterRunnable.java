/*
 * Wraps an AnimatorSet start in a Runnable, so it can be posted or delayed; run simply calls start
 * on the set.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.AnimatorSet;

final class SearchAnimatorStarterRunnable implements Runnable {

    final SearchFragment fragment; // final outer class field;

    private final AnimatorSet animatorSet;

    SearchAnimatorStarterRunnable(SearchFragment f, AnimatorSet as) {
        this.fragment = f;
        this.animatorSet = as;
    }

    @Override
    public final void run() {
        animatorSet.start();
    }
}
