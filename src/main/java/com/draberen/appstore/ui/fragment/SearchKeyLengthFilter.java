/*
 * Limits the search box to 16 bytes when encoded as GB18030. An edit that would go over shows the
 * search_key_over_length toast and is rejected by returning an empty replacement.
 */
package com.draberen.appstore.ui.fragment;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.draberen.appstore.R;

import java.io.UnsupportedEncodingException;

final class SearchKeyLengthFilter implements InputFilter {

    final SearchFragment fragment; // final outer class field;

    SearchKeyLengthFilter(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        int totalLength = 0;
        try {
            // The total is the bytes of the current text plus the inserted text, minus the length
            // of the replaced span. Example: current "abcd" (4 bytes) plus two common Han
            // characters (2 bytes each) with nothing replaced gives 8, so the insert is kept.
            totalLength = dest.toString().getBytes("GB18030").length +
                                  source.toString().getBytes("GB18030").length -
                                  (dend - dstart);
            if (totalLength > 16) {
                fragment.showToast(fragment.getActivity(), fragment.getActivity()
                .getString(R.string.search_key_over_length),
                                   Toast.LENGTH_SHORT);
                return "";
            } else if (source.length() > 0 || dend - dstart <= 0) {
                return source;
            } else {
                return "";
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
