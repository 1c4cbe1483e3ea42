/*
 * Closes the settings screen's follow dialog when one of its items is tapped; showFollowDialog
 * installs this listener.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class ListDialogClickListener implements View.OnClickListener {
	ListDialogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		activity.listDialog.dismiss();
	}
}
