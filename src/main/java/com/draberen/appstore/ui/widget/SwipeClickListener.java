package com.draberen.appstore.ui.widget;

import android.view.View;

/**
 * Forwards every click to MyAppSwipeItemView.showAppDetail on the held view, whatever view was
 * clicked.
 */
final class SwipeClickListener implements View.OnClickListener {
    final MyAppSwipeItemView swipeView;

    SwipeClickListener(MyAppSwipeItemView view) {
        super();
        this.swipeView = view;
    }

    public final void onClick(View view) {
        this.swipeView.showAppDetail();
    }
}
