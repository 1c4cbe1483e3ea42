/*
 * Confirms logout in three steps: it closes the confirmation dialog, shows the blocking loading
 * dialog, then asks the account manager to log out. SettingsActivity.update later closes the
 * loading dialog.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class LogoutConfirmClickListener implements View.OnClickListener {
	LogoutConfirmClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		activity.logoutDialog.dismiss();
		SettingsActivity.showLogoutLoading(activity);
		activity.accountObservable.logout();
	}
}
