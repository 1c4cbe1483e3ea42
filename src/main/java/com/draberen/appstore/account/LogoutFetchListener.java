/*
 * Collects the two sync replies sent during logout and decides the logout outcome from their sum
 * in flag: each success adds 1 and each failure adds 2.
 */
package com.draberen.appstore.account;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.util.ResponseParser;

final class LogoutFetchListener implements FetchDataListener {
    final AccountManager accountManager;
    int flag;

    LogoutFetchListener(AccountManager manager) {
        accountManager = manager;
        flag = 0;
    }

    @Override
    public final void OnFetchDataFailed(int apiId, Throwable e, String errorJson, Object ojt) {
        if (apiId == 600004) {
            LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), false);
        } else {
            LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), false);
        }
        // Traces: success then failure gives 1 then 3, which broadcasts one error and resets.
        // Failure then success gives 2, which broadcasts the error, then 3, which resets. Two
        // failures give 2, which broadcasts, then 4, which resets silently. So any pair with a
        // failure yields exactly one error.
        flag += 2;
        if (flag == 4) {
            flag = 0;
            return;
        }
        accountManager.broadcastResult("logout", ResponseParser.parseError(AppStoreApplication.getInstance(), e, errorJson));
        if (flag == 3) {
            flag = 0;
        }
    }

    @Override
    public final void OnFetchDataSuccess(int apiId, int resultCode, String json, Object ojt) {
        if (apiId == 600004) {
            LocalAppStore.updateMyAppsReportState(AppStoreApplication.getInstance(), true);
        } else {
            LocalAppStore.updateCollectionsReportState(AppStoreApplication.getInstance(), true);
        }
        flag += 1;
        // Reaching 2 in this method means both syncs succeeded, so the logout completes.
        if (flag == 2){
	        accountManager.completeLogout();
	        flag = 0;
        } else if (flag == 3) {
            flag = 0;
        }
    }
}
