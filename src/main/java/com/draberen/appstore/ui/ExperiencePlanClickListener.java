/*
 * Click handler on the user experience screen that opens the plan content screen through an
 * explicit intent and plays a slide transition.
 */
package com.draberen.appstore.ui;

import android.content.Intent;
import android.view.View;

import com.draberen.appstore.R;

final class ExperiencePlanClickListener implements View.OnClickListener {
    final UserExperienceActivity activity;

    ExperiencePlanClickListener(UserExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ExperiencePlanContentActivity.class);
        activity.startActivity(intent);
        // This runs right after startActivity so the right-in and left-out animations replace the
        // default transition for this launch.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
