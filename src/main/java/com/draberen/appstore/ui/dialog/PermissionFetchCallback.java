package com.draberen.appstore.ui.dialog;

import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.FetchDataListener;

final class PermissionFetchCallback implements FetchDataListener {
    final InstallPermissionDialog owner;
    final AppInfo appInfo;

    PermissionFetchCallback(InstallPermissionDialog installPermissionDialog) {
        this.owner = installPermissionDialog;
        this.appInfo = installPermissionDialog.appInfo;
    }

    @Override
    public final void OnFetchDataSuccess(int parserId, int statusCode, String res, Object tag) {
        // Posting through handler moves handling to the handler's thread. 0 carries the response
        // string, 1 means failure. An answer for an app whose dialog has been replaced is dropped.
        if (this.owner.appInfo == this.appInfo) this.owner.handler.obtainMessage(0, res).sendToTarget();
    }

    @Override
    public final void OnFetchDataFailed(int reqId, Throwable error, String res, Object tag) {
        if (this.owner.appInfo == this.appInfo) this.owner.handler.obtainMessage(1).sendToTarget();
    }
}
