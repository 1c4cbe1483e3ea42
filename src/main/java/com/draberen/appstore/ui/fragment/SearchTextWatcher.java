/*
 * Keeps the search screen in step with the text field on each edit. An empty trimmed query clears
 * the results, hides the clear button and shows the history view. A non-empty query hides the
 * history view and starts a keyword search. Only onTextChanged does any work, and it rereads the
 * whole field instead of using the changed range it is given.
 */
package com.draberen.appstore.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.adapter.SearchAdapter;

import java.util.List;

final class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    private SearchTextWatcher(SearchFragment searchfragment) {
        fragment = searchfragment;
    }

    /**
     * The byte parameter is ignored; it only gives the package a way to reach the private
     * constructor.
     */
    SearchTextWatcher(SearchFragment searchfragment, byte unused) {
        this(searchfragment);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Trimming means input made only of spaces is handled exactly like empty text.
        String s = fragment.mSearchEditText.getText().toString().trim();
        if(TextUtils.isEmpty(s)) {
            SearchAdapter adapter = fragment.mAdapter;
            List historyList = fragment.mHistoryList;
            adapter.clear();
            fragment.mSearchClearBtn.setVisibility(View.GONE);
            int byte0;
            View view;
            // In search mode the dark backdrop stays visible (0 is VISIBLE, 8 is GONE) and the
            // dark title shadow is used; otherwise the backdrop is hidden and the plain shadow is
            // restored.
            if(fragment.mIsSearchMode)
                byte0 = 0;
            else
                byte0 = 8;
            fragment.mSearchBlackBackground.setVisibility(byte0);
            view = fragment.mShadowView;
            int l;
            if(fragment.mIsSearchMode)
                l = R.drawable.titlebar_shadow_dark;
            else
                l = R.drawable.titlebar_shadow;
            view.setBackgroundResource(l);
            fragment.showSearchHistoryView(true);
        } else {
            fragment.mSearchClearBtn.setVisibility(View.VISIBLE);
            fragment.mSearchBlackBackground.setVisibility(View.GONE);
            fragment.mShadowView.setBackgroundResource(R.drawable.titlebar_shadow);
            fragment.showSearchHistoryView(false);
            // The same trimmed string is passed as the keyword and as the third argument. Each
            // keystroke that leaves non-empty text sends a new request.
            if(s != null)
                AppApi.getInstance().searchByKeyword(s, fragment, s);
        }
    }

}
