/*
 * Handles the confirm button of the signature-mismatch dialog. It dismisses the dialog and passes
 * the captured AppInfo to installLocalAndDelete, which starts AppsInstallService with the local
 * install action and need_delete_app set.
 */
package com.draberen.appstore.download.receiver;

import android.content.DialogInterface;

import com.draberen.appstore.model.AppInfo;

final class SignatureMismatchPositiveListener implements DialogInterface.OnClickListener {
        
        final AppsDownloadAndInstallReceiver receiver;
        private final AppInfo info;

        SignatureMismatchPositiveListener(AppsDownloadAndInstallReceiver receiver,AppInfo info){
        	this.receiver=receiver;
            this.info = info;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppsDownloadAndInstallReceiver.installLocalAndDelete(info);
        }
    }
