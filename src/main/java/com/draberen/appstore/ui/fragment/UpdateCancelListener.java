/*
 * Cancel listener that re-enables the stored view whenever the dialog is cancelled, whether by
 * back press or by a cancel() call.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final MyAppFragment fragment;

    private final View view;

    UpdateCancelListener(MyAppFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        view.setEnabled(true);
    }
}
