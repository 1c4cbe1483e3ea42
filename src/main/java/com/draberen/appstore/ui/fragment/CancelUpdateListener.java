/*
 * Negative-button handler for a MyAppFragment dialog that closes the dialog and re-enables the
 * view that opened it.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

final class CancelUpdateListener implements DialogInterface.OnClickListener {
    final MyAppFragment fragment;

    private final View view;

    CancelUpdateListener(MyAppFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel(), unlike dismiss(), also fires any OnCancelListener set on the dialog.
        dialog.cancel();
        view.setEnabled(true);
    }
}
