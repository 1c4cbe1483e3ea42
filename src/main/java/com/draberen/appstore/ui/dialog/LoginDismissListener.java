/*
 * Click listener that dismisses the login dialog it was built with, whatever view was clicked.
 */
package com.draberen.appstore.ui.dialog;

import android.view.View;

//点击后关闭登录对话框的监听
final class LoginDismissListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginDismissListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss(); //对话框消失
    }
}
