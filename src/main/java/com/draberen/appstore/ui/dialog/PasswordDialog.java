/*
 * Asks for a new password in a full-width dialog and submits it through
 * AccountManager.updatePassword with the listener given at construction. PasswordTextWatcher
 * enables OK only while isValidPassword holds, and PasswordShowListener toggles the keyboard when
 * the dialog shows. NicknameDialog's dismiss also dismisses this dialog.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.ui.widget.PasswordEditText;

public final class PasswordDialog
  extends Dialog
  implements View.OnClickListener
{
  private FetchDataListener callback;
  private String password;
  private PasswordEditText passwordEdit;
  
  public PasswordDialog(Context paramContext, FetchDataListener paramFetchDataListener)
  {
    super(paramContext, R.style.Theme_Dialog);
    this.callback = paramFetchDataListener;
  }
  
  public static boolean isValidPassword(String paramString)
  {
    // Accepts 6 to 16 characters of any kind; a null string throws.
    return (paramString.length() >= 6) && (paramString.length() <= 16);
  }
  
  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_password);
    findViewById(R.id.password_cancel).setOnClickListener(this);
    findViewById(R.id.password_ok).setOnClickListener(this);
    this.passwordEdit = ((PasswordEditText)findViewById(R.id.password));
    this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this, (byte)0));
    setOnShowListener(new PasswordShowListener(this));
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localWindow.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    Rect localRect = new Rect();
    localWindow.getDecorView().getWindowVisibleDisplayFrame(localRect);
    // Same sizing as the login dialog: full width, and the height from the top of the visible
    // frame to the bottom of the screen.
    localLayoutParams.height = (localDisplayMetrics.heightPixels - localRect.top);
    localLayoutParams.width = localDisplayMetrics.widthPixels;
    localWindow.setAttributes(localLayoutParams);
    localWindow.setWindowAnimations(R.style.loginAnimationStyle);
  }
  
  @Override
  public final void dismiss()
  {
    // Clearing the field makes the watcher see empty text, so a reopened dialog starts empty with
    // OK disabled.
    this.passwordEdit.setText("");
    super.dismiss();
  }
  
  public final String getPassword()
  {
    return this.password;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.password_cancel:
      dismiss();
      break;
    case R.id.password_ok:
      // The raw text is stored for getPassword and then sent; this branch leaves the dialog open.
      this.password = this.passwordEdit.getText().toString();
      AccountManager.getInstance();
      AccountManager.updatePassword(this.password, this.callback);
      break;
    default:
      break;
    }
  }
}
