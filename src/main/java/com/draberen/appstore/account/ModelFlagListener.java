/*
 * Records whether a background sync reached the server: success marks the report state true and
 * failure marks it false. Id 600004 updates the my-apps report state and any other id updates the
 * collections state. Nothing is broadcast, so observers learn nothing of these refreshes.
 */
package com.draberen.appstore.account;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.FetchDataListener;

final class ModelFlagListener implements FetchDataListener {
    final AccountManager accountManager;

    ModelFlagListener(AccountManager manager) {
        accountManager = manager;
    }

    @Override
    public final void OnFetchDataSuccess(int apiId, int resultCode, String json, Object ojt) {
        if (apiId == 600004) {
            LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), true);
        } else {
            LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), true);
        }
    }

    @Override
    public final void OnFetchDataFailed(int apiId, Throwable e, String errorJson, Object ojt) {
        // A failure only sets the report state to false; no retry is scheduled here.
        if (apiId == 600004) {
            LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), false);
        } else {
            LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), false);
        }
    }
}
