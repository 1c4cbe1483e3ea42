/*
 * Dispatches clicks on settings rows to the matching SettingsActivity action by view id: follow
 * dialogs, website, share, user experience, feedback and a manual update check. A click on any
 * other id closes the activity's tip dialog if it is open.
 */
package com.draberen.appstore.ui;

import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.util.AppUtils;

final class SettingsItemClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsItemClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_follow_weibo:
                // Both follow rows use one dialog method, and the integer selects the variant: 2
                // for this row and 1 for the weixin row.
                SettingsActivity.showFollowDialog(activity, 2);
                break;
            case R.id.setting_follow_weixin:
                SettingsActivity.showFollowDialog(activity, 1);
                break;
            case R.id.setting_follow_website:
                SettingsActivity.openWebsite(activity);
                break;
            case R.id.setting_share:
                SettingsActivity.showShareDialog(activity);
                break;
            case R.id.setting_user_experience:
                SettingsActivity.openUserExperience(activity);
                break;
            case R.id.setting_feedback:
                SettingsActivity.openFeedback(activity);
                break;
            case R.id.more_check_upgradation:
                AppUtils.checkForUpdate(activity, true);
                break;
            default:
                // Reached for any view id not listed above. isShowing keeps dismiss from running
                // on a dialog that is already closed.
                if (activity.tipDialog.isShowing()) {
                    activity.tipDialog.dismiss();
                }
                break;
        }
    }
}
