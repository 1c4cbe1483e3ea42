/*
 * Reacts to the search-open animation. At start it shows the dark background overlay, swaps to the
 * dark title bar shadow and asks the input method to show the keyboard for the search box. At end
 * it posts SearchOpenEndRunnable, which makes the overlay clickable and clears mIsSearchAnimating.
 * Cancel and repeat do nothing.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draberen.appstore.R;

final class SearchOpenAnimatorListener implements Animator.AnimatorListener {

    final SearchFragment fragment; // final outer class field;

    SearchOpenAnimatorListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fragment.mSearchBlackBackground.setVisibility(View.VISIBLE);
        fragment.mShadowView.setBackgroundResource(R.drawable.titlebar_shadow_dark);
        InputMethodManager imm = (InputMethodManager)
                fragment.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 requests the keyboard with no extra show flags.
        imm.showSoftInput(fragment.mSearchEditText, 0);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.mSearchEditText.post(new SearchOpenEndRunnable(this));
    }

}
