/*
 * Makes the content field's caret visible again when that field is tapped, after SendClickListener
 * hid it for sending.
 */
package com.draberen.feedbackhelper;

import android.view.View;

final class ContentCursorClickListener implements View.OnClickListener {
    final FeedbackFragment fragment;

    ContentCursorClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.contentEdit.setCursorVisible(true);
    }
}
