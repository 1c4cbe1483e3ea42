/*
 * Handles replies to each AccountApi call made with AccountManager's loginListener, switching on
 * the api id. A successful login stores the uid, the ticket and the login flag, then starts a
 * session check, loads my apps and collections, retries removal of any retained ticket and
 * broadcasts "login". User-info replies save the profile and broadcast "account". Ticket-removal
 * replies clear the retain token on success; on failure they store the ticket kept in
 * AccountManager.token, so the next successful login tries the removal again.
 */
package com.draberen.appstore.account;

import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements FetchDataListener {
    final AccountManager accountManager;

    LoginResponseListener(AccountManager manager) {
        accountManager = manager;
    }

    @Override
    public final void OnFetchDataSuccess(int apiId, int resultCode, String json, Object ojt) {
        String uid;
        switch (apiId) {
        case 1000001: // login
            AppLog.info("Login Success");
            try {
                JSONObject resultObject = new JSONObject(json).getJSONObject("data");
                JSONObject userObject = resultObject.getJSONObject("user");
                uid = userObject.getString("uid");
                // A missing ticket is stored as null, not as an empty string.
                String ticket = resultObject.optString("ticket", null);
                AccountStore.getInstance().setUid(uid);
                AccountStore.getInstance().setTicket(ticket);
                AccountStore.getInstance().setLogin(true);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.error("Parse json error:" + e.getMessage());
            }
            // The session check reports back to this same listener.
            accountManager.checkSession(accountManager.loginListener);
            AppStateManager.getInstance().initMyAppsAndCollect();
            if(!TextUtils.isEmpty(AccountStore.getInstance().getRetainToken())) {
                accountManager.removeTicket(AccountStore.getInstance().getRetainToken());
            }
            accountManager.broadcastResult("login", null);
            return;
        case 1000005: // user info
            try {
                JSONObject object = new JSONObject(json).getJSONObject("data");
                AccountStore.getInstance().saveUserInfo(object);
                accountManager.broadcastResult("account", null);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.error("Parse json error:"+e.getMessage());
            }
            break;
        case 1000007: // user info
            try {
                JSONObject userObject = new JSONObject(json).getJSONObject("data");
                AccountStore.getInstance().saveUserInfo(userObject);
                accountManager.broadcastResult("account", null);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.error("Parse json error:" + e.getMessage());
            }
            break;
        case 1000002: // retained token request
            // The removal succeeded, so the in-memory token and the stored retain token both
            // become empty, and the next login skips the retry.
            accountManager.token = "";
            AccountStore.getInstance().setRetainToken(accountManager.token);
            break;
        }
    }

    @Override
    public final void OnFetchDataFailed(int apiId, Throwable e, String errorJson, Object ojt) {
        AppStoreError error;
        error = ResponseParser.parseError(AppStoreApplication.getInstance(), e, errorJson);
        switch (apiId) {
        case 1000001: // login
            // Without a parsed error nothing is stored or broadcast, so observers hear nothing of
            // this failure.
            if (error == null) {
                return;
            }
            switch (error.getErrorCode()) {
            case 1303:
            case 1501:
            case 1502:
                // For these codes the server's data object, when present and not null, carries a
                // captcha that is saved through setCaptcha.
                try {
                    JSONObject errorObject = new JSONObject(errorJson);
                    if (!errorObject.isNull("data")) {
                        JSONObject resultObject = errorObject.getJSONObject("data");
                        String captcha = resultObject.getString("captcha");
                        AccountStore.getInstance().setCaptcha(captcha);
                    }
                } catch (JSONException e2) {
                    AppLog.error("login result error:" + errorJson);
                    e2.printStackTrace();
                } finally {
                    // The broadcast sits in finally, so observers get the error even when the
                    // captcha cannot be parsed.
                    accountManager.broadcastResult("login", error);
                }
                break;
            default:
                // Any other login error wipes the stored account and keeps only the retain token.
                AccountStore.getInstance().clear();
                accountManager.broadcastResult("login", error);
                return;
            }
            break;
        case 1000002: // retained token request
            // The removal failed, so the ticket remembered in removeTicket becomes the retain
            // token and is removed again after the next successful login.
            AccountStore.getInstance().setRetainToken(accountManager.token);
            return;
        }
    }
}
