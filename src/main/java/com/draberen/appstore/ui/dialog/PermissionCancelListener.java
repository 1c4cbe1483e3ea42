/*
 * Re-enables the view passed to show() when the permission dialog is cancelled by back key or
 * outside touch, matching the cancel button.
 */
package com.draberen.appstore.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final InstallPermissionDialog owner;
    private final View anchorView;

    PermissionCancelListener(InstallPermissionDialog installPermissionDialog, View view) {
        this.owner = installPermissionDialog;
        this.anchorView = view;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.anchorView.setEnabled(true);
    }
}
