/*
 * Expands a collapsed TextView on click by raising its line limit to Integer.MAX_VALUE and
 * requesting layout, so the full text is measured again; the owner field is not read.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.widget.TextView;

final class ExpandTextClickListener implements View.OnClickListener {
    final EllipsizeLayoutListener owner;
    private final TextView textView;

    ExpandTextClickListener(EllipsizeLayoutListener ellipsizelayoutlistener, TextView textview) {
        owner = ellipsizelayoutlistener;
        textView = textview;
    }

    @Override
    public final void onClick(View view) {
        textView.setMaxLines(0x7fffffff);
        textView.requestLayout();
    }

}
