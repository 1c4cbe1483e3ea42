/*
 * Receives the result of the whole-install update check started by message 302 and, on success or
 * failure, posts a task to the update entry's handler so the work runs on that worker thread, not
 * on whichever thread calls the listener. triggerAutoUpdate sends an explicit broadcast to
 * AppsUpdateReceiver only while auto-update is enabled and Wi-Fi is connected.
 */
package com.draberen.appstore.cache;

import android.content.Context;
import android.content.Intent;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.download.receiver.AppsUpdateReceiver;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SettingsUtils;

final class FetchCallback implements FetchDataListener {
	final AppDataCache owner;

	FetchCallback(AppDataCache cache) {
		owner = cache;
	}

	/**
	 * Only type and the raw response reach UpdateLoadTask; status and extra are dropped.
	 */
	@Override
	public final void OnFetchDataSuccess(int type, int status, String response,
			Object extra) {
		owner.store.updateThread.workerHandler.post(new UpdateLoadTask(this, type,
				response));
	}

	@Override
	public final void OnFetchDataFailed(int type, Throwable error,
			String response, Object extra) {
		// Error details are not passed on; UpdateRefreshTask gets only this callback.
		owner.store.updateThread.workerHandler.post(new UpdateRefreshTask(this));
	}

	// Asks the update receiver to update apps when both auto-update checks pass.
	static void triggerAutoUpdate() {
		Context context = AppStoreApplication.getInstance();
		if (SettingsUtils.isAutoUpdate(context) && AppUtils.isWifiConnected(context)) {
			Intent intent = new Intent(context, AppsUpdateReceiver.class);
			intent.setAction("com.draberen.appstore.AUTO_UPADTE_APPS");
			context.sendBroadcast(intent);
		}
	}
}
