/*
 * Dialog button handler that dismisses the dialog and then hands the captured package name,
 * AppInfo and view to performAddDownloadTask. The three values are fixed at construction, so each
 * dialog needs a listener built for its own app.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.draberen.appstore.model.AppInfo;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
     final BaseFragment fragment;
    private final String packageName;
    private final AppInfo info;
    private final View view;
     DownloadConfirmListener(BaseFragment paramBaseFragment, String paramString, AppInfo paramAppInfo, View paramView) {
         this.fragment = paramBaseFragment;
         this.packageName = paramString;
         this.info = paramAppInfo;
         this.view = paramView;
    }
    @Override
     public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
         // Dismissing before the task starts means the dialog is gone even if
         // performAddDownloadTask opens further UI.
         paramDialogInterface.dismiss();
         this.fragment.performAddDownloadTask(this.packageName, this.info, this.view);
    }

}
