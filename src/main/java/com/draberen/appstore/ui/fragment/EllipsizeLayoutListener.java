/*
 * Cuts a TextView down to three lines with a trailing ellipsis once layout shows it runs longer,
 * and then makes the text clickable so ExpandTextClickListener can expand it.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final TextView textView;

    EllipsizeLayoutListener(TextView tv) {
        this.textView = tv;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so the check runs on a single layout pass per
        // registration.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        boolean needsEllipsize = (textView.getLineCount() > 3);
        if (needsEllipsize) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(3);
            textView.setOnClickListener(new ExpandTextClickListener(this, textView));
        }
    }
}
