/*
 * Receives start intents for install actions and passes each one that has a non-empty action,
 * packed in a message bundle, to InstallMessageHandler for dispatch.
 */
package com.draberen.appstore.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.draberen.appstore.util.AppLog;

public class AppsInstallService extends Service {
	
	/**
	 * Built during field initialisation with the no-argument Handler constructor, so messages run
	 * on the looper of the thread that constructs the service, not on a worker thread.
	 */
	private Handler handler = new InstallMessageHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info("Receiver Intent:" + intent);
		
		if(intent != null) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return super.onStartCommand(intent, flags, startId);
			}
			
			Bundle data = new Bundle();
			data.putString("action", action);
			data.putParcelable("intent", intent);
			Message message = handler.obtainMessage();
			message.setData(data);
			message.sendToTarget();
			
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
