/*
 * Runs on the download service's worker looper. It turns each queued message back into an action
 * string and its intent, then calls the matching DownloadController method for the application
 * instance. Eight actions are recognised: a local and an other variant of each of download, pause,
 * continue and cancel. An unmatched action is dropped without effect.
 */
package com.draberen.appstore.download.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.controller.DownloadController;

final class DownloadMessageHandler extends Handler {
	
    final AppsDownloadService service;
    
    public DownloadMessageHandler(AppsDownloadService service, Looper looper) {
    	super(looper);
		this.service = service;
		
	}

	@Override
    public final void handleMessage(final Message message) {
    	// The keys match those written by AppsDownloadService.onStartCommand; a message without
    	// them yields a null action, which matches no branch.
    	String action = message.getData().getString("action");
		Intent intent = message.getData().getParcelable("intent");
		
		AppStoreApplication application = AppStoreApplication.getInstance();
		
		if("appstore.intent.download.local".equals(action)) {
			DownloadController.from(application).downloadLocal(intent);
		}else if("appstore.intent.pause.local".equals(action)){
			DownloadController.from(application).pauseLocal(intent);
		}else if("appstore.intent.continue.local".equals(action)){
			DownloadController.from(application).continueLocal(intent);
		}else if("appstore.intent.cancel.local".equals(action)){
			DownloadController.from(application).cancelLocal(intent);
		}else if("appstore.intent.download.other".equals(action)){
			DownloadController.from(application).downloadOther(intent);
		}else if("appstore.intent.pause.other".equals(action)){
			DownloadController.from(application).pauseOther(intent);
		}else if("appstore.intent.continue.other".equals(action)){
			DownloadController.from(application).continueOther(intent);
		}else if("appstore.intent.cancel.other".equals(action)){
			DownloadController.from(application).cancelOther(intent);
		}
		
    }
	
	
}
