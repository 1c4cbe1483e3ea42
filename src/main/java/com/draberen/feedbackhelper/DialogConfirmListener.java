/*
 * Handles the positive button of the exit dialog built in FeedbackFragment.showExitDialog by
 * telling the hosting activity that leaving was confirmed.
 */
package com.draberen.feedbackhelper;

import android.content.DialogInterface;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    final FeedbackFragment fragment;

    DialogConfirmListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogintr, int i) {
        // Does nothing when the fragment is hosted by another kind of activity.
        if(fragment.context instanceof FeedbackActivity) {
            ((FeedbackActivity)fragment.context).onExitConfirmed();
        }
    }
}
