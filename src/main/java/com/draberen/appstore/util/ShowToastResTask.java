/*
 * Runs on the worker thread started by ToastUtils and hands the resource id, always with the short
 * duration, to the main thread.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastResTask implements Runnable {

	private final Context context;
	private final int resId;
	private final int duration;

	ShowToastResTask(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		this.duration = Toast.LENGTH_SHORT;
	}

	public final void run() {
		ToastUtils.mainHandler.post(new ShowToastResRunnable(this, context, resId, duration));
	}
}
