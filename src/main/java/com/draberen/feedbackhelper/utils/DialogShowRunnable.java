/*
 * Shows the owner's progress dialog when posted to the owner's handler, and does nothing if the
 * dialog has already been cleared.
 */
package com.draberen.feedbackhelper.utils;

final class DialogShowRunnable implements Runnable {
    final ProgressTaskRunner owner;
    DialogShowRunnable(ProgressTaskRunner owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.show();
        }
    }
}
