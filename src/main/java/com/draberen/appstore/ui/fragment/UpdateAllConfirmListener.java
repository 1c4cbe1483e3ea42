/*
 * Positive-button handler that dismisses the dialog and passes the view to
 * MyAppFragment.manageUpdateAll. dismiss() fires no cancel listener, so the view is not re-enabled
 * here.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

final class UpdateAllConfirmListener implements DialogInterface.OnClickListener {
    final MyAppFragment fragment;

    private final View view;

    UpdateAllConfirmListener(MyAppFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.manageUpdateAll(view);
    }
}
