package com.draberen.appstore.ui.fragment;

import android.view.View;

final class RecommendBackClickListener implements View.OnClickListener {

    final RecommendFragment fragment; // final outer class field;

    RecommendBackClickListener(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // Back acts only in states 7 and 2. Any other state ignores the click.
        if (fragment.mState == 7) {
            fragment.onBackPressed();
        } else if (fragment.mState == 2) {
            fragment.loadHistoryTopicsView();
        }
    }
}
