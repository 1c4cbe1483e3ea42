/*
 * Re-enables the given view when the dialog it listens to is cancelled, so that control can be
 * used again afterwards.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

final class MyAppCancelListener implements DialogInterface.OnCancelListener {
    final MyAppFragment fragment;
    private final View view;

    MyAppCancelListener(MyAppFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.view.setEnabled(true);
    }
}
