/*
 * Toggles the soft keyboard through the system input method service each time NicknameDialog is
 * shown.
 */
package com.draberen.appstore.ui.dialog;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class NicknameShowListener
  implements DialogInterface.OnShowListener
{
  final NicknameDialog dialog;
  
  NicknameShowListener(NicknameDialog paramNicknameDialog)
  {
    this.dialog = paramNicknameDialog;
  }
  
  @Override
  public final void onShow(DialogInterface paramDialogInterface)
  {
    ((InputMethodManager)this.dialog.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
  }
}
