package com.draberen.appstore.ui.dialog;

import com.draberen.appstore.network.FetchDataListener;

final class PermissionFetchCallback implements FetchDataListener {
    final InstallPermissionDialog owner;

    PermissionFetchCallback(InstallPermissionDialog installPermissionDialog) {
        this.owner = installPermissionDialog;
    }

    @Override
    public final void OnFetchDataSuccess(int parserId, int statusCode, String res, Object tag) {
        // Posting through handler moves handling to the handler's thread. 0 carries the response
        // string, 1 means failure.
        this.owner.handler.obtainMessage(0, res).sendToTarget();
    }

    @Override
    public final void OnFetchDataFailed(int reqId, Throwable error, String res, Object tag) {
        this.owner.handler.obtainMessage(1).sendToTarget();
    }
}
