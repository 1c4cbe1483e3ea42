/*
 * Makes the header's done button act like the back key, finishing settings with the slide-down
 * exit animation.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class SettingsBackClickListener implements View.OnClickListener {
	SettingsBackClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
