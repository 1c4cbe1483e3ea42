/*
 * Runs the given Runnables one after another off the main thread while ProgressTaskRunner's shared
 * dialog is shown. The constructor creates the dialog, or reuses the one already in place, and
 * sets its message. onPreExecute then posts the show task and marks the runner pending. The dialog
 * is not dismissed here, so dismissProgress must be called to hide it and allow the next run.
 */
package com.draberen.feedbackhelper.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class ProgressAsyncTask extends AsyncTask {
    final ProgressTaskRunner owner;
    final Runnable callback = null;

    ProgressAsyncTask(ProgressTaskRunner owner, int messageId) {
        this.owner = owner;
        // An existing dialog is kept and only gets its message replaced, so back-to-back runs
        // share one dialog.
        if (owner.progressDialog == null) {
            ProgressDialog dialog = new ProgressDialog(owner.activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(17170445);

            owner.progressDialog = dialog;
        }

        owner.progressDialog.setMessage(owner.activity.getText(messageId));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params array is created as a Runnable[] in runWithProgress, and that is why this
        // cast holds.
        Runnable[] tasks = (Runnable[])params;
        if (tasks != null) {
            for(int i = 0; i < tasks.length; ++i) {
                tasks[i].run();
            }
        }
        return null;
    }

    /**
     * The show is posted rather than called directly so that dismissProgress can remove it with
     * removeCallbacks if it has not run yet. Setting pending makes later runWithProgress calls do
     * nothing until dismissProgress clears it.
     */
    protected final void onPreExecute() {
        this.owner.handler.postDelayed(this.owner.showDialogTask, 0);
        this.owner.pending = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
