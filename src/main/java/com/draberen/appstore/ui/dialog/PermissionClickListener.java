package com.draberen.appstore.ui.dialog;

import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

/**
 * Routes taps in the permission dialog by view id: confirm, cancel, and the retry button of the
 * error state view.
 */
final class PermissionClickListener implements View.OnClickListener {
    final InstallPermissionDialog owner;

    PermissionClickListener(InstallPermissionDialog installPermissionDialog) {
        this.owner = installPermissionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm://R.id.confirm
                // Disabled first so a second tap before dismissal starts nothing.
                view.setEnabled(false);
                // Only http URLs start a download; anything else shows an error toast, and the
                // dialog closes either way.
                if (AppUtils.isHttpUrl(owner.appInfo.appDownloadUrl))
                    DownloadLauncher.startDownload(owner.context, owner.appInfo);
                else
                    ToastUtils.showToastRes(owner.context, R.string.download_error_url);
                owner.dismiss();
                return;
            case R.id.cancel://R.id.cancel
                // Re-enables the anchor and drops the reference before closing; confirm leaves the
                // anchor as it is.
                this.owner.anchorView.setEnabled(true);
                owner.anchorView = null;
                owner.dismiss();
                return;
            case R.id.refresh_btn:
                // Shows loading again and refetches for the same app.
                owner.updateState(0, null);
                owner.loadPermissions();
                return;
            default:
                return;
        }
    }
}
