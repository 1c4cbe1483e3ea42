/*
 * Hands each broadcast with a non-empty action to DownloadMessageHandler. It packs the action, the
 * "error_code" extra and the intent itself into a message, so the work runs on the handler's
 * thread instead of inside onReceive. installLocalAndDelete is the path the signature-mismatch
 * dialog's confirm button takes to reinstall.
 */
package com.draberen.appstore.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.service.AppsInstallService;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.util.AppLog;

public class AppsDownloadAndInstallReceiver extends BroadcastReceiver {
	/**
	 * Built with the no-argument Handler constructor, so messages are delivered on the looper of
	 * the thread that created this receiver.
	 */
	private Handler messageHandler= new DownloadMessageHandler(this);
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("Receiver Intent:" + intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// The value is -1 when the extra is absent; only the "failure" branch of the handler reads
		// it.
		int error_code=intent.getIntExtra("error_code", -1);
		Bundle data = new Bundle();
		data.putString("action", action);
		data.putInt("error_code", error_code);
		data.putParcelable("intent", intent);
        Message msg = messageHandler.obtainMessage();
        msg.setData(data);
        msg.sendToTarget();

	}
	
	/**
	 * Starts AppsInstallService with the local install action and need_delete_app set to true.
	 */
	protected static void installLocalAndDelete(AppInfo info) {
		Context context = AppStoreApplication.getInstance();
		Intent intent = new Intent(context, AppsInstallService.class);
		intent.setAction("appstore.intent.install.local");
		intent.putExtra("download_info", info);
		intent.putExtra("need_delete_app", true);
		context.startService(intent);
	}

}
