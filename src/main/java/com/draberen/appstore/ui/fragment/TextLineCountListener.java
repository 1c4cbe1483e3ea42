/*
 * Layout listener that waits for a TextView's first real layout, then limits it to three lines and
 * hides the expand view when the text needs three lines or fewer.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class TextLineCountListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

     private final ViewTreeObserver observer;
    private final TextView textView;
    private final View expandView;
    TextLineCountListener(TextView textview, ViewTreeObserver viewtreeobserver, View view) {
        textView = textview;
        observer = viewtreeobserver;
        expandView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Until layout produces lines the count is 0, so the listener stays registered and runs
        // again on the next pass.
        if (textView.getLineCount() <= 0) {
            return;
        }
        // It unregisters through the text view's current observer, not the stored observer field,
        // so the collapse runs at most once.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (textView.getLineCount() <= 3) {
            expandView.setVisibility(View.GONE);
        }
        textView.setMaxLines(3);
    }

}
