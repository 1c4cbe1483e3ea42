/*
 * Handles taps on the title bar's action view: with typed content or attachments it asks for
 * confirmation, otherwise it closes the activity at once.
 */
package com.draberen.feedbackhelper;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final FeedbackFragment fragment;

    ExitClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.hasUnsavedInput()) {
           fragment.showExitDialog();
        } else {
            ((FeedbackActivity)fragment.context).finish();
        }
    }
}
