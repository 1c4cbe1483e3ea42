/*
 * Hides the search keyboard on every touch of the view it is attached to, then returns false so
 * the event still reaches that view's normal handling.
 */
package com.draberen.appstore.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.draberen.appstore.util.AppUtils;

final class SearchTouchListener implements View.OnTouchListener {

    final SearchFragment fragment; // final outer class field;

    SearchTouchListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AppUtils.hideSoftInput(fragment.mSearchEditText, fragment.mContext);
        return false;
    }

}
