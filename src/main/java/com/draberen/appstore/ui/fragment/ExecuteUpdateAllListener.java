/*
 * Positive-button handler that closes the dialog with dismiss(), so no cancel listener fires, and
 * then runs MyAppFragment.executeUpdateAll.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

final class ExecuteUpdateAllListener implements DialogInterface.OnClickListener {
    final MyAppFragment fragment;

    ExecuteUpdateAllListener(MyAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.executeUpdateAll();
    }
}
