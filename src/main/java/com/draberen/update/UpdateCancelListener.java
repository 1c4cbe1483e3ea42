/*
 * Dialog button handler that always cancels its UpdateChecker's update flow, unlike the variant
 * guarded by a flag.
 */
package com.draberen.update;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	UpdateCancelListener(UpdateChecker chker) {
		updater = chker;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		updater.cancelUpdate();
	}
}
