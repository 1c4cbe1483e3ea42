/*
 * Click handler that closes the user experience screen by finishing its activity.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class UserExperienceCloseListener implements View.OnClickListener {
    final UserExperienceActivity activity;

    UserExperienceCloseListener(UserExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
