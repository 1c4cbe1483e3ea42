/*
 * Animator update listener that resizes the search edit layout to the current animated integer
 * width on each frame, with the height held at MATCH_PARENT.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

final class SearchLayoutWidthUpdaterTwo implements ValueAnimator.AnimatorUpdateListener {

    final SearchFragment fragment; // final outer class field;

    SearchLayoutWidthUpdaterTwo(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an int-valued animator such as ValueAnimator.ofInt; the fresh
        // LayoutParams carry no margins or weight.
        int value = (Integer) animation.getAnimatedValue();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(value,
                LayoutParams.MATCH_PARENT);
        fragment.mSearchEditLayout.setLayoutParams(p);
    }
}
