package com.draberen.appstore.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.draberen.appstore.R;

/**
 * Revalidates the whole nickname on every text change and switches NicknameDialog's OK button
 * between enabled at full opacity and disabled at 30% opacity. The byte constructor argument is
 * ignored and only forwards to the private constructor.
 */
final class NicknameTextWatcher
  implements TextWatcher
{
  final NicknameDialog dialog;
  
  private NicknameTextWatcher(NicknameDialog paramNicknameDialog)
  {
    this.dialog = paramNicknameDialog;
  }
  
  NicknameTextWatcher(NicknameDialog paramNicknameDialog, byte paramByte)
  {
    this(paramNicknameDialog);
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Every keystroke reruns both checks on the full string; typing "ab" leaves OK disabled, and
    // adding "1" enables it.
    if (NicknameDialog.isValidNickname(paramCharSequence.toString()))
    {
      this.dialog.findViewById(R.id.nickname_ok).setAlpha(1.0F);
      this.dialog.findViewById(R.id.nickname_ok).setEnabled(true);
      return;
    }
    this.dialog.findViewById(R.id.nickname_ok).setAlpha(0.3F);
    this.dialog.findViewById(R.id.nickname_ok).setEnabled(false);
  }
}
