/*
 * Receives start intents for download actions and forwards each one with a non-empty action to a
 * background thread, where DownloadMessageHandler dispatches it. onCreate starts the thread and
 * builds the handler on its looper before any onStartCommand call can post to it, and onDestroy
 * stops that thread's looper.
 */
package com.draberen.appstore.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.draberen.appstore.util.AppLog;

public class AppsDownloadService extends Service {

	private Handler handler = null;
	private HandlerThread handlerThread = new HandlerThread("download_thread");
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
			
			// The action and the whole intent travel in the message's data bundle, under the keys
			// that DownloadMessageHandler reads back.
			Bundle data = new Bundle();
			data.putString("action", action);
			data.putParcelable("intent", intent);
			Message message = handler.obtainMessage();
			message.setData(data);
			message.sendToTarget();
			
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread.start();
		if(handler == null){
			handler = new DownloadMessageHandler(this,handlerThread.getLooper());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handlerThread.quit();
	}
	
}
