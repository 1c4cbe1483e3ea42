/*
 * Dialog button handler that dismisses the dialog first and then asks the fragment to run
 * checkPassword, so the check runs after the dialog has closed.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

 final class PasswordConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BaseFragment fragment;

    PasswordConfirmListener(BaseFragment basefragment) {
        this.fragment = basefragment;
    }

    @Override
     public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        this.fragment.checkPassword();
    }

}
