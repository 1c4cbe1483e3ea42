/*
 * Revalidates the whole password on every text change and switches PasswordDialog's OK button
 * between enabled at full opacity and disabled at 30% opacity. The byte constructor argument is
 * ignored and only forwards to the private constructor.
 */
package com.draberen.appstore.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.draberen.appstore.R;

final class PasswordTextWatcher
  implements TextWatcher
{
  final PasswordDialog dialog;
  
  private PasswordTextWatcher(PasswordDialog paramPasswordDialog)
  {
    this.dialog = paramPasswordDialog;
  }
  
  PasswordTextWatcher(PasswordDialog paramPasswordDialog, byte paramByte)
  {
    this(paramPasswordDialog);
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Only the length is checked: the sixth character enables OK, and the seventeenth disables it
    // again.
    if (PasswordDialog.isValidPassword(paramCharSequence.toString()))
    {
      this.dialog.findViewById(R.id.password_ok).setAlpha(1.0F);
      this.dialog.findViewById(R.id.password_ok).setEnabled(true);
      return;
    }
    this.dialog.findViewById(R.id.password_ok).setAlpha(0.3F);
    this.dialog.findViewById(R.id.password_ok).setEnabled(false);
  }
}
