/*
 * Closes the experience plan content screen by finishing its activity when the attached view is
 * tapped.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class ExperiencePlanCloseListener implements View.OnClickListener {
    ExperiencePlanCloseListener(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    final ExperiencePlanContentActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
