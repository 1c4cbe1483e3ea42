/*
 * One-shot layout listener that collapses a TextView to three lines once its text has been laid
 * out, and hides the expand view when the text fits in three lines or fewer.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class TextCollapseListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public final void onGlobalLayout() {
        // A line count of 0 means no text layout exists yet, so the listener stays registered and
        // checks again on the next layout pass.
        if (textView.getLineCount() <= 0) {
            return;
        }
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (textView.getLineCount() <= 3) {
            expandView.setVisibility(View.GONE);
        }
        // The limit is applied even to short text; ExpandTextClickListener later lifts it.
        textView.setMaxLines(3);
    }

     private final ViewTreeObserver observer;
    private final TextView textView;
    private final View expandView;
    TextCollapseListener(TextView textview, ViewTreeObserver viewtreeobserver, View view) {
        textView = textview;
        observer = viewtreeobserver;
        expandView = view;
    }
}
