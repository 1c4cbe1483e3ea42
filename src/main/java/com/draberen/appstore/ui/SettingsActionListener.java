/*
 * Routes clicks on the settings screen by view id. The download list entry opens that list, and
 * the account switch either asks to log out or opens a login dialog.
 */
package com.draberen.appstore.ui;

import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.ui.dialog.LoginDialog;

final class SettingsActionListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsActionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadList:
                SettingsActivity.openDownloadList(activity);
                break;
            case R.id.user_switch:
                // Login state picks the branch: a logged-in user gets the logout confirmation and
                // anyone else gets the login dialog. Other view ids are ignored.
                if (AccountStore.isLogin()) {
                    SettingsActivity.showLogoutConfirmDialog(activity);
                } else {
                    LoginDialog.create(activity).show();
                }
                break;
        }
    }
}
