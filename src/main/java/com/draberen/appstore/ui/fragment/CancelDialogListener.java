/*
 * Dialog button listener that only cancels its dialog when clicked; the stored fragment reference
 * is not read anywhere here.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

     CancelDialogListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
     public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

    final BaseFragment fragment;
}
