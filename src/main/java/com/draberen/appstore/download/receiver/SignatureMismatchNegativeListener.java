/*
 * Handles the cancel button of the signature-mismatch dialog. It cancels the dialog, removes the
 * download from the download manager, shows the failure notification and stores state 32 through
 * AppStateManager. These are the same steps DownloadMessageHandler takes for failures with any
 * code other than 7.
 */
package com.draberen.appstore.download.receiver;

import android.content.Context;
import android.content.DialogInterface;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.db.DownloadNotifier;
import com.draberen.appstore.model.AppInfo;

final class SignatureMismatchNegativeListener implements DialogInterface.OnClickListener {
        
        final AppsDownloadAndInstallReceiver receiver;
        private final AppInfo info;

        SignatureMismatchNegativeListener(AppsDownloadAndInstallReceiver receiver,AppInfo info){
        	this.receiver=receiver;
            this.info = info;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        	final Context context=AppStoreApplication.getInstance();
            // The id is read from the AppInfo captured when the dialog was built, not from a fresh
            // lookup.
            final long downloadId = info.downloadId;
            AppStoreApplication.getInstance().createDownloadManager()
                    .remove(new long[]{downloadId});
        	DownloadNotifier.getInstance(context).showFailedNotification(info);
            info.appState = 32;
            AppStateManager.getInstance().updateMyApp(info);
        }
    }
