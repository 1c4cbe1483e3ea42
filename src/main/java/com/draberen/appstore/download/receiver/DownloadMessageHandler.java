/*
 * Acts on the messages that AppsDownloadAndInstallReceiver posts, choosing a branch by action. A
 * completed download is looked up by its download id. A successful one goes to AppsInstallService
 * with a local or other install action; any other status removes the download entry and shows a
 * retry or failure notification. "success" removes the entry and shows the finished notification.
 * "failure" with code 7 asks the user through a system-alert dialog whose two listeners finish the
 * work; any other code removes the entry, notifies, and stores state 32 for the app.
 */
package com.draberen.appstore.download.receiver;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.db.DownloadNotifier;
import com.draberen.appstore.download.service.AppsInstallService;
import com.draberen.appstore.download.task.DownloadDataSource;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.AppApi;

final class DownloadMessageHandler extends Handler{
	
	final AppsDownloadAndInstallReceiver receiver;
	
	DownloadMessageHandler(AppsDownloadAndInstallReceiver receiver){
		this.receiver=receiver;
	}
	
    @Override
    public final void handleMessage(Message msg) {
            Bundle data=msg.getData();
           	String action = data.getString("action");
           	int errorCode = data.getInt("error_code");
           	// The receiver always stores the original intent here, so it is present for every
           	// message it posts.
           	Intent intent = (Intent)data.getParcelable("intent");
        	if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
    	    	// If the id extra is missing, -1 is looked up; when no AppInfo matches, the
    	    	// message is dropped.
    	    	long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    	    	AppInfo info = DownloadDataSource.getAppInfoByDownloadId(downloadId);
                if (info == null) {
                    return;
                }
                // Only the stored status decides the branch; the broadcast itself does not say
                // whether the download succeeded.
                if (info.downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                	Intent installIntent = null;
                	Context context = AppStoreApplication.getInstance();
                	String installAction = null;

                    // Local-source apps are reported to the server before install, using type "2"
                    // when appState is 64 and "1" otherwise.
                    if ("local".equals(info.appSource)) {
                        String type = null;
                        if (info.appState == 64) {
                            type = "2";
                        } else {
                            type = "1";
                        }
                        AppApi.getInstance().reportDownload(type, info.appPackageName, info.appDownloadUrl);
                        installAction = "appstore.intent.install.local";
                    } else if ("other".equals(info.appSource)) {
                        installAction = "appstore.intent.install.other";
                    }
                    // If appSource is neither "local" nor "other", installAction stays null and
                    // the service is started with no action.
                    installIntent = new Intent(context,AppsInstallService.class);
                	installIntent.setAction(installAction);
                	installIntent.putExtra("download_info", info);
                	context.startService(installIntent);
                } else {// download ended without success
                    final Context context=AppStoreApplication.getInstance();
                    // The finished or failed entry is removed from the download manager before the
                    // user is notified, so it does not stay listed there.
                    AppStoreApplication.getInstance().createDownloadManager()
                            .remove(new long[]{info.downloadId});
                	if ("local".equals(info.appSource)) {
                		DownloadNotifier.getInstance(context).showRetryNotification(info);
                	} else if ("other".equals(info.appSource)) {
                		DownloadNotifier.getInstance(context).showOtherFailedNotification(info);
                    }
                }
                
        	}else if ("success".equals(action)) {
            	// The app info comes back as a Serializable extra; a missing one makes this branch
            	// do nothing.
            	AppInfo info=(AppInfo) intent.getSerializableExtra("download_info");        		
            	if (info!=null) {
            		final Context context=AppStoreApplication.getInstance();
                    final long downloadId = info.downloadId;
                    AppStoreApplication.getInstance().createDownloadManager()
                            .remove(new long[]{downloadId});
            		
            		DownloadNotifier.getInstance(context).showFinishedNotification(info);
            	}
        	}else if ("failure".equals(action)) {
            	AppInfo info=(AppInfo) intent.getSerializableExtra("download_info");
            	// 7: the new package's signature differs from the installed one
            	if (errorCode==7) {
                	final Context context=AppStoreApplication.getInstance();
                    // The dialog is built on the application context wrapped in the store's dialog
                    // theme, because no activity is available here.
                    AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context,
                            R.style.AppStoreDialogTheme)).setTitle(R.string.alert_different_signatures_title)
                            .setMessage(R.string.alert_different_signatures_message).setPositiveButton(
                                    R.string.alert_different_signatures_done,
                                    new SignatureMismatchPositiveListener(receiver, info))
                            .setNegativeButton(R.string.alert_different_signatures_cancel,
                                    new SignatureMismatchNegativeListener(receiver, info))
                            .create();
                    // A system-alert window type lets the dialog appear without an activity; on
                    // Android this requires the system-alert-window permission.
                    alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alert.show();
                }else {
                	// This branch matches SignatureMismatchNegativeListener: remove the entry,
                	// show the failure notification, then store state 32.
                	final Context context=AppStoreApplication.getInstance();
                    final long downloadId = info.downloadId;
                    AppStoreApplication.getInstance().createDownloadManager()
                            .remove(new long[]{downloadId});
                    DownloadNotifier.getInstance(context).showFailedNotification(info);
                    info.appState = 32;
                    AppStateManager.getInstance().updateMyApp(info);
				}
        	}    
	}
    
}
