/*
 * Reacts to the search-close animation. On start it switches the title bar shadow back to the
 * regular drawable. On end it posts SearchCloseEndRunnable to reset the search data. Cancel and
 * repeat do nothing.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.Animator;

import com.draberen.appstore.R;

final class SearchCloseAnimatorListener implements Animator.AnimatorListener {

    final SearchFragment fragment; // final outer class field;

    SearchCloseAnimatorListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fragment.mShadowView.setBackgroundResource(R.drawable.titlebar_shadow);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Posting through the edit text queues the reset on the view's message queue instead of
        // running it inside the animator callback.
        fragment.mSearchEditText.post(new SearchCloseEndRunnable(this));
    }

}
