/*
 * Submits the feedback when send is tapped and the content field is not empty, hiding both carets
 * first so they stay hidden until a field is tapped again.
 */
package com.draberen.feedbackhelper;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final FeedbackFragment fragment;

    SendClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(!fragment.contentEdit.getText().toString().equals("") && fragment.contentEdit.getText().toString() != null) {
            // Taps are ignored when the host is not a FeedbackActivity.
            if (fragment.context instanceof FeedbackActivity) {
				fragment.contentEdit.setCursorVisible(false);
				fragment.subjectEdit.setCursorVisible(false);
				((FeedbackActivity) fragment.context).submitFeedback();
			}
        }
    }
}
