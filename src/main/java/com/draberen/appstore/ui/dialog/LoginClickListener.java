/*
 * Handles taps on LoginDialog's verification image and its refresh button by reloading the
 * verification code image.
 */
package com.draberen.appstore.ui.dialog;

import android.view.View;

final class LoginClickListener
  implements View.OnClickListener
{
  final LoginDialog dialog;
  
  LoginClickListener(LoginDialog paramLoginDialog)
  {
    this.dialog = paramLoginDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    LoginDialog.refreshVerifyCode(this.dialog);
  }
}
