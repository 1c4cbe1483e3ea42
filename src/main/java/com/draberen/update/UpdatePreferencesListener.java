/*
 * Preference change listener tied to the UpdatePreferences singleton that watches the need_update
 * key.
 */
package com.draberen.update;

import android.content.SharedPreferences;

final class UpdatePreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final UpdatePreferences manager;

    UpdatePreferencesListener(UpdatePreferences updatepreferences) {
        super();
        manager = updatepreferences;
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
    	
        // Acts only on need_update changes, and only while a state listener is attached to the
        // singleton.
        if ("need_update".equals(s) && manager.listener != null) {
            UpdateStateListener updatestatelistener = manager.listener;
            sharedpreferences.getBoolean(s, false);
        }
    }
}
