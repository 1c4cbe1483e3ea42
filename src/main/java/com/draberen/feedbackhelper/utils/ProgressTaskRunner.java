/*
 * Runs one background task at a time behind a modal progress dialog. ProgressAsyncTask and
 * DialogShowRunnable read and write this object's dialog, handler, show task and pending flag
 * directly. The caller must call dismissProgress once the work is done, or no further task can
 * start.
 */
package com.draberen.feedbackhelper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public final class ProgressTaskRunner {
    final Activity activity;
    /**
     * The Handler binds to the looper of the thread that builds this runner, which is where the
     * show task is posted.
     */
    final Handler handler;
    ProgressDialog progressDialog;
    Runnable showDialogTask;
    boolean pending;

    public ProgressTaskRunner(Activity activity) {
        this.showDialogTask = new DialogShowRunnable(this);
        this.activity = activity;
        this.handler = new Handler();
    }

    public final void runWithProgress(Runnable task, int messageId) {
        // While a task is pending, new requests are dropped rather than queued.
        if (!this.pending) {
            new ProgressAsyncTask(this, messageId).execute(new Runnable[]{task});
        }

    }

    /**
     * This cancels a show that has not run yet and clears pending even when the activity is
     * finishing. When the activity is finishing, the dialog reference is left in place and is not
     * dismissed.
     */
    public final void dismissProgress() {
        this.handler.removeCallbacks(this.showDialogTask);
        this.pending = false;
        if (!this.activity.isFinishing()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            this.progressDialog = null;
        }

    }
}
