/*
 * Resource ids of the update check's dialogs and toasts. title is a format string filled with the
 * app name and the version name, and downloadConfirm one filled with the version name.
 */
package com.draberen.update;

import com.draberen.appstore.R;

/**
 * The texts of the update dialogs, from the app's resources.
 */
final class UpdateStrings {
    static final int networkUnavailable = R.string.update_network_unavailable;
    static final int checking = R.string.update_checking;
    static final int checkFailed = R.string.update_check_failed;
    static final int upToDate = R.string.update_up_to_date;
    static final int title = R.string.update_title;
    static final int updateNow = R.string.update_now;
    static final int later = R.string.update_later;
    static final int dontRemind = R.string.update_dont_remind;
    static final int downloadConfirm = R.string.update_download_confirm;
    static final int download = R.string.update_download;
    static final int downloading = R.string.update_downloading;

    private UpdateStrings() {
    }
}
