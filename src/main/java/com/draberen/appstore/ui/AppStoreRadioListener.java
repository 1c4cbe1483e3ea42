/*
 * Sends the broadcast action com.draberen.appstore.radio_changed from the given activity whenever
 * a radio group's checked button changes; the broadcast does not say which button was checked.
 */
package com.draberen.appstore.ui;

import android.content.Intent;
import android.widget.RadioGroup;

final class AppStoreRadioListener implements RadioGroup.OnCheckedChangeListener {
    AppStoreRadioListener(AppStoreActivity activity) {
        this.activity = activity;
    }
    final AppStoreActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.sendBroadcast(new Intent("com.draberen.appstore.radio_changed"));
    }
}
