/*
 * Entry point for toasts. Each call starts a new thread that posts the work to mainHandler, and
 * the toast field, guarded by toastLock, lets a new message replace the one on screen.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object toastLock = new Object();

	public static void showToast(Context context, String message) {
		Thread t = new Thread(new ShowToastTask(context, message));
		t.start();
	}

	public static void showToastRes(Context context, int resId) {
		Thread t = new Thread(new ShowToastResTask(context, resId));
		t.start();
	}
}
