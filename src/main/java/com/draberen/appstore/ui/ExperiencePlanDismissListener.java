/*
 * Finishes the experience plan content screen on a tap, so the user returns to the screen that
 * opened it.
 */
package com.draberen.appstore.ui;

import android.view.View;

final class ExperiencePlanDismissListener implements View.OnClickListener {

    ExperiencePlanDismissListener(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    final ExperiencePlanContentActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
