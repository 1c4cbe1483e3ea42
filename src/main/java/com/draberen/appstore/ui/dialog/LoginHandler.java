/*
 * Turns login result messages into changes on the login dialog. Code 0 dismisses it, code 2 shows
 * the verification view, and code 1 hides the progress, toasts a message chosen from the error
 * code and, for some codes, loads a fresh captcha.
 */
package com.draberen.appstore.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.network.ErrorMessages;
import com.draberen.appstore.util.ToastUtils;

//登录结果消息处理类
final class LoginHandler extends Handler {
    final LoginDialog dialog;

    LoginHandler(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:// 登陆成功
                this.dialog.dismiss();
                break;
            case 1:// 登陆失败
                LoginDialog.hideProgress(this.dialog);
                // Failure messages must carry a Bundle whose "error" entry is an AppStoreError, or
                // this cast throws.
                int errorCode = ((AppStoreError) ((Bundle) message.obj).getSerializable("error")).getErrorCode();
                // 错误码对应的错误消息显示
                if (ErrorMessages.errorMessages.indexOfKey(errorCode) >= 0) {
                    if (errorCode == 1502 && !this.dialog.verifyShown)
                        ToastUtils.showToastRes(this.dialog.context, ErrorMessages.errorMessages.get(1502));
                    else if (errorCode == 1501 && this.dialog.verifyShown)
                        ToastUtils.showToastRes(this.dialog.context, ErrorMessages.errorMessages.get(1107));
                    else ToastUtils.showToastRes(this.dialog.context, ErrorMessages.errorMessages.get(errorCode));

                } else {
                    ToastUtils.showToastRes(this.dialog.context, R.string.UNKOWN_ERROR);
                }
                // 错误码判断
                switch (errorCode) {
                    // These codes store a new captcha key and refresh the verification code; every
                    // branch returns after super, so case 1 never falls into case 2.
                    case 1501:
                    case 1502:
                    case 1303:
                        LoginDialog loginDialog = this.dialog;
                        AccountStore.getInstance();
                        loginDialog.verifyKey = AccountStore.getCaptcha();// 获得验证码
                        LoginDialog.refreshVerifyCode(this.dialog);// 更新验证码
                        super.handleMessage(message);
                        return;
                    default:
                        super.handleMessage(message);
                        return;
                }

            case 2:// 登录中
                LoginDialog.showVerifyView(this.dialog);
                break;
        }
        super.handleMessage(message);
    }
}
