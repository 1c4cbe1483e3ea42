/*
 * Runs a search when the search box is submitted from the keyboard. A query that is blank after
 * trimming shows the search_invalid_key toast; otherwise doGetAppList receives the trimmed text.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFragment fragment; // final outer class field;

    SearchEditorActionListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String key = v.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToastRes(fragment.mContext, R.string.search_invalid_key);
        } else {
            fragment.doGetAppList(key);

        }
        // The keyboard is hidden in both cases, and returning true marks the editor action as
        // handled.
        AppUtils.hideSoftInput(fragment.mSearchEditText, fragment.mContext);
        return true;
    }

}
