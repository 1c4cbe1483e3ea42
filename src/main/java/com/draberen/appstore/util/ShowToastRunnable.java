/*
 * Main-thread step that shows a text message, reusing the single static toast in ToastUtils while
 * holding toastLock.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {

	final ShowToastTask owner;
	private final Context context;
	private final String text;
	private final int duration;

	ShowToastRunnable(ShowToastTask owner, Context context, String text, int duration) {
		this.owner = owner;
		this.context = context;
		this.text = text;
		this.duration = duration;
	}

	public final void run() {
		synchronized(ToastUtils.toastLock) {
			// An existing toast is cancelled, updated and re-shown through a zero-delay post.
			// Otherwise the first toast is created with this context and kept for later calls.
			if (ToastUtils.toast != null) {
				// showing Toast
				ToastUtils.toast.cancel();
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
