/*
 * Dialog button handler that dismisses the current dialog and then opens a new LoginDialog built
 * from the fragment's context, so only the login dialog remains on screen.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

import com.draberen.appstore.ui.dialog.LoginDialog;

final class ShowLoginDialogListener implements android.content.DialogInterface.OnClickListener {
    final BaseFragment fragment;

    ShowLoginDialogListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
     public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
         paramDialogInterface.dismiss();
         LoginDialog.create(this.fragment.mContext).show();
    }
}
