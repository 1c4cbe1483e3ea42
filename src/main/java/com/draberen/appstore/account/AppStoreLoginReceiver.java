/*
 * Signs the user in from account details sent in a "com.draberen.cloud.account" broadcast, unless
 * the store already reports a login. The name, password and type extras must all be non-empty, and
 * the type must be "email" or "cellphone"; any failed check logs a reason and returns. The
 * password arrives encrypted, is decrypted with AesDecryptor and passed to AccountManager.login
 * with no captcha, so the outcome reaches observers through the login listener.
 */
package com.draberen.appstore.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draberen.appstore.util.AesDecryptor;
import com.draberen.appstore.util.AppLog;

public class AppStoreLoginReceiver extends BroadcastReceiver {
    private final String accountNameExtra = "smartisan_cloud_sync_account_name";
    private final String accountTypeExtra = "smartisan_cloud_sync_account_type";
    private final String accountPasswordExtra = "smartisan_cloud_sync_account_password";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Receiver Intent:" + intent);
        if (TextUtils.equals(intent.getAction(), "com.draberen.cloud.account")) {
            if (AccountStore.getInstance().isLogin()) {
                AppLog.debug("User login by local");
                return;
            }
            String name = intent.getStringExtra(accountNameExtra);
            String psw = intent.getStringExtra(accountPasswordExtra);
            String type = intent.getStringExtra(accountTypeExtra);
            if(TextUtils.isEmpty(name)){
                AppLog.debug("User login failed, because account name is null.");
                return;
            }
            
            if(TextUtils.isEmpty(psw)){
                AppLog.debug("User login failed, because account password is null.");
                return;
            }
            
            if(TextUtils.isEmpty(type)){
                AppLog.debug("User login failed, because account type is null.");
                return;
            }
            
            // Only these two types match the username kinds that login accepts.
            if(!type.equals("email") && !type.equals("cellphone")){
                AppLog.debug("User login failed, because account type is error.");
                return;
            }
            AppLog.debug("User begin to login by cloud account.");
            String accountPassword = AesDecryptor.decrypt(psw);
            // The captcha is null, so if the server answers with a captcha error, the captcha is
            // stored but this receiver does not retry.
            AccountManager.getInstance().login(type, name, accountPassword, null);
        }
    }

}
