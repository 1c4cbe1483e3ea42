/*
 * Re-enables the given view whenever the dialog is cancelled, for example by the back key or a
 * button calling cancel(); the fragment field is not read.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

final class CancelEnableListener implements android.content.DialogInterface.OnCancelListener {
     private final View view;
     final BaseFragment fragment;
     CancelEnableListener(BaseFragment paramBaseFragment, View paramView) {
         this.fragment =paramBaseFragment;
         this.view = paramView;
    }

    @Override
     public final void onCancel(DialogInterface paramDialogInterface) {
         this.view.setEnabled(true);
    }
}
