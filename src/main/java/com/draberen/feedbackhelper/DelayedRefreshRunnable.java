/*
 * Wraps a call to the activity's refreshViews so it can be handed to anything that runs a
 * Runnable.
 */
package com.draberen.feedbackhelper;

final class DelayedRefreshRunnable implements Runnable {
    final FeedbackActivity activity;

    DelayedRefreshRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshViews();
    }
}
