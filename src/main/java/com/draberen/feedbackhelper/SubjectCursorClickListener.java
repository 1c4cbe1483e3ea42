/*
 * Makes the subject field's caret visible again when that field is tapped, after SendClickListener
 * hid it for sending.
 */
package com.draberen.feedbackhelper;

import android.view.View;

final class SubjectCursorClickListener implements View.OnClickListener {
    final FeedbackFragment fragment;

    SubjectCursorClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.subjectEdit.setCursorVisible(true);
    }
}
