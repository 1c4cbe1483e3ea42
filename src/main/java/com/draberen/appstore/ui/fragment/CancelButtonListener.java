/*
 * Dialog button listener that only cancels the dialog on click; the fragment passed to the
 * constructor is kept but never used.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

final class CancelButtonListener implements android.content.DialogInterface.OnClickListener {
     final BaseFragment fragment;

     CancelButtonListener(BaseFragment paramBaseFragment) {
         this.fragment =paramBaseFragment;
    }

    @Override
     public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
         paramDialogInterface.cancel();
    }
}
