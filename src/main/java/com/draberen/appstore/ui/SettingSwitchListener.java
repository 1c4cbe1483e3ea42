package com.draberen.appstore.ui;

import android.widget.CompoundButton;

import com.draberen.appstore.model.local.AppPreferences;

/**
 * Writes a settings switch under its key in the settings file that SettingsUtils reads.
 */
final class SettingSwitchListener implements
		CompoundButton.OnCheckedChangeListener {
	SettingSwitchListener(SettingsActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	final SettingsActivity activity;
	final String key;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		AppPreferences.getInstance().putBoolean2(key, isChecked,
				"com.draberen.appstore.setting", activity);
	}
}
