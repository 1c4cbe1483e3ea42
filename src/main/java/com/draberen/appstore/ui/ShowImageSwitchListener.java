/*
 * Stores the show-image-only-on-WLAN switch state under isShowImageOnlyWlan in the
 * com.draberen.appstore.setting preferences each time the settings switch changes.
 */
package com.draberen.appstore.ui;

import android.widget.CompoundButton;

import com.draberen.appstore.model.local.AppPreferences;

final class ShowImageSwitchListener implements
		CompoundButton.OnCheckedChangeListener {
	ShowImageSwitchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		AppPreferences.getInstance().putBoolean2("isShowImageOnlyWlan",
				isChecked, "com.draberen.appstore.setting", activity);
	}
}
