/*
 * Dispatches install messages posted by AppsInstallService: the action and intent are read from
 * the message bundle and handed to InstallController's local or other install method, and any
 * other action is ignored.
 */
package com.draberen.appstore.download.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.controller.InstallController;

final class InstallMessageHandler extends Handler {
    final AppsInstallService service;
    
    InstallMessageHandler(AppsInstallService service) {
		// The no-argument super constructor binds this handler to the looper of the constructing
		// thread.
		super();
		this.service = service;
	}
    @Override
    public final void handleMessage(final Message message) {
    	String action = message.getData().getString("action");
		Intent intent = message.getData().getParcelable("intent");
		
		AppStoreApplication application = AppStoreApplication.getInstance();
		
		if("appstore.intent.install.local".equals(action)) {
			InstallController.from(application).installLocal(intent);
		}
		else if("appstore.intent.install.other".equals(action))
		{
			InstallController.from(application).installOther(intent);
		}
		
    }
}
