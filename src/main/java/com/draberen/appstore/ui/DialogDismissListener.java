/*
 * Button handler for a dialog on the settings screen that closes the clicked dialog, whichever
 * button was pressed.
 */
package com.draberen.appstore.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    DialogDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
