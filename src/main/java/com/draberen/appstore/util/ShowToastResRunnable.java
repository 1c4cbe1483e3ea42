/*
 * Main-thread step that resolves a string resource and shows it through the single toast shared in
 * ToastUtils, holding toastLock.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastResRunnable implements Runnable {

	final ShowToastResTask owner;
	private final Context context;
	private final int resId;
	private final int duration;

	ShowToastResRunnable(ShowToastResTask owner, Context context, int resId, int duration) {
		this.owner = owner;
		this.context = context;
		this.resId = resId;
		this.duration = duration;
	}

	public final void run() {
		synchronized(ToastUtils.toastLock) {
			String text = context.getString(resId);
			if (ToastUtils.toast != null) {
				// showing Toast
				ToastUtils.toast.cancel();
				// An existing toast is cancelled, given the new text and duration, and shown again
				// by a posted runnable, so only one toast is on screen. The first call creates
				// that toast.
				ToastUtils.toast.setText(text);
				ToastUtils.toast.setDuration(duration);
				ToastUtils.mainHandler.postDelayed(new ToastShowRunnable(), 0);
			} else {
				ToastUtils.toast = Toast.makeText(context, text, duration);
				ToastUtils.toast.show();
			}
		}
	}
}
