/*
 * Shows the shared toast; the Show*Runnable classes post this only after setting that toast.
 */
package com.draberen.appstore.util;

final class ToastShowRunnable implements Runnable {

	public final void run() {
		ToastUtils.toast.show();
	}
}
