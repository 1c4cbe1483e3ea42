/*
 * Closes the dialog, then finishes the fragment's host activity; mActivity must be non-null when
 * the button is pressed.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;

/**
 * title:dialog确定监听者.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    ExitConfirmListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.mActivity.finish();
    }
}
