/*
 * Handles the login button: hides the keyboard, stops with a toast when there is no network or a
 * required verification code is empty, types the user name as email, cellphone or unknown, shows a
 * progress message and starts login through AccountManager. The outcome arrives later through the
 * observer, not here.
 */
package com.draberen.appstore.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.network.ErrorMessages;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ToastUtils;

//登陆对话框登陆按钮的点击监听类
final class LoginClickListener2 implements View.OnClickListener {
    final LoginDialog dialog;

    LoginClickListener2(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInput(LoginDialog.current.getCurrentFocus(), this.dialog.context);
        if (!LoginDialog.isNetworkAvailable(this.dialog))
            ToastUtils.showToastRes(this.dialog.context, R.string.login_no_network);
        else {
            String trim = this.dialog.verifyCodeEdit.getText().toString().trim();// 获得验证码
            if (this.dialog.verifyShown && TextUtils.isEmpty(trim))
                ToastUtils.showToastRes(this.dialog.context, ErrorMessages.errorMessages.get(1502));// 显示 需要验证码
            else {
                String trim2 = this.dialog.nameEdit.getText().toString().trim();// 获取用户名
                String obj = this.dialog.passwordEdit.getText().toString();// 获取密码
                // Names that are neither email nor phone number are still sent, typed as
                // "unknown".
                String str = "unknown";
                // 判断用户类型
                LoginDialog loginDialog = this.dialog;
                if (LoginDialog.isEmail(trim2)) {
                    str = "email";
                } else {
                    loginDialog = this.dialog;
                    if (LoginDialog.isPhoneNumber(trim2)) {
                        str = "cellphone";
                    }
                }

                LoginDialog.showProgress(this.dialog, this.dialog.context.getString(R.string.login_loading));
                AccountManager instance = AccountManager.getInstance();
                // The observer is added before login is called, so the dialog is listening when
                // the result is reported.
                instance.addObserver(LoginDialog.current);
                // The verification code is passed even when empty, which happens when no
                // verification view is shown.
                AccountManager.getInstance().login(str, trim2, obj, trim);

            }
        }
    }
}
