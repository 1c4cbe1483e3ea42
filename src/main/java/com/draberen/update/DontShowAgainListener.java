/*
 * Dialog button handler that stores show_dialog as false in the shared update preferences.
 */
package com.draberen.update;

import android.content.DialogInterface;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	DontShowAgainListener(UpdateChecker chker) {
		updater = chker;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Manual checks leave the preference unchanged, so only automatic checks record the
		// opt-out.
		if (!updater.manualCheck) {
			UpdatePreferences.getInstance(updater.activity).setShowDialog(false);
		}
	}
}
