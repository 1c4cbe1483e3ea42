/*
 * Runs a search for the text of a tapped TextView and hides the keyboard; taps on any other view
 * type do nothing.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.util.AppUtils;

final class SearchTextClickListener implements View.OnClickListener {

    final SearchFragment fragment; // final outer class field;

    SearchTextClickListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof TextView) {
            // Unlike the editor action path, this text is neither trimmed nor checked for being
            // empty.
            String key = ((TextView) v).getText().toString();
            fragment.doGetAppList(key);
            AppUtils.hideSoftInput(fragment.mSearchEditText, fragment.mContext);

        }
    }
}
