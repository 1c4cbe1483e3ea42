/*
 * Worker-thread task that posts a ShowToastRunnable for its text, always with the short duration,
 * to the main handler.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastTask implements Runnable {

	private final Context context;
	private final String text;
	private final int duration;

	ShowToastTask(Context context, String text) {
		this.context = context;
		this.text = text;
		this.duration = Toast.LENGTH_SHORT;
	}

	public final void run() {
		ToastUtils.mainHandler.post(new ShowToastRunnable(this, context, text, duration));
	}
}
