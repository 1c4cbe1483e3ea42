/*
 * Closes the share dialog when the cancel button is tapped, calling dismiss only while the dialog
 * is still showing.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
    final ShareDialog dialog;

    DismissClickListener(ShareDialog dialog1) {
        super();
        this.dialog = dialog1;
    }

    public final void onClick(View v) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
