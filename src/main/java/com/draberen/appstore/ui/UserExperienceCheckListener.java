/*
 * Passes each toggle of the user experience switch, with its new checked state, on to the
 * activity.
 */
package com.draberen.appstore.ui;

import android.widget.CompoundButton;

final class UserExperienceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UserExperienceActivity activity;

    UserExperienceCheckListener(UserExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        UserExperienceActivity.setExperienceEnabled(activity, isChecked);
    }
}
