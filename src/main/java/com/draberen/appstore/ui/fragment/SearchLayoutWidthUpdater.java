/*
 * Animator update listener that sets the search edit layout's width to the animated integer on
 * every frame, keeping its height MATCH_PARENT.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

final class SearchLayoutWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    final SearchFragment fragment; // final outer class field;

    SearchLayoutWidthUpdater(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(value,
                LayoutParams.MATCH_PARENT);
        fragment.mSearchEditLayout.setLayoutParams(p);
    }
}
