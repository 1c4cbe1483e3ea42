/*
 * Dialog button listener that only cancels the dialog it belongs to; the stored fragment is never
 * read by the click.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

final class CancelAlertListener implements android.content.DialogInterface.OnClickListener {

    @Override
     public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

     CancelAlertListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    final BaseFragment fragment;
}
