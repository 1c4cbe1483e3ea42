/*
 * Asks for a new nickname in a full-width dialog and submits it through
 * AccountManager.updateNickname with the listener given at construction. NicknameTextWatcher
 * enables OK only while isValidNickname accepts the text, and NicknameShowListener toggles the
 * keyboard when the dialog shows. The dialog is tied to a PasswordDialog, and dismissing it clears
 * the field and dismisses that parent too.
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
import android.widget.EditText;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.network.FetchDataListener;

import java.util.regex.Pattern;

public final class NicknameDialog
  extends Dialog
  implements View.OnClickListener
{
  private FetchDataListener callback;
  private String nickname;
  private EditText nicknameEdit;
  private PasswordDialog parentDialog;
  
  public NicknameDialog(Context paramContext, PasswordDialog paramPasswordDialog, FetchDataListener paramFetchDataListener)
  {
    super(paramContext, R.style.Theme_Dialog);
    this.parentDialog = paramPasswordDialog;
    this.callback = paramFetchDataListener;
  }
  
  public static boolean isValidNickname(String paramString)
  {
    // The text is trimmed before both checks, so surrounding spaces are neither counted nor
    // rejected; a null argument throws.
    paramString = paramString.trim();
    // First gate: 2 to 15 characters, each an ASCII letter, a digit, an underscore or a character
    // in the given ideograph range.
    if (!Pattern.compile("[a-zA-Z0-9一-龥\\_]{2,15}").matcher(paramString).matches()) {
      return false;
    }
    // Chinese characters count double towards the length limit
    int i = 0;
    for (int j = 0; j < paramString.length(); j++)
    {
      if (Pattern.matches("[一-龥]", paramString.substring(j, j + 1))) {
        i++;
      }
    }
    // The weighted length must be 3 to 15. "ab1" gives 3 and passes, "ab" gives 2 and fails, two
    // ideographs give 4, and eight ideographs give 16 and fail even though the pattern accepted
    // them.
    int k = paramString.length() + i;
    return k >= 3 && k <= 15;
  }
  
  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_nickname);
    findViewById(R.id.nickname_cancel).setOnClickListener(this);
    findViewById(R.id.nickname_ok).setOnClickListener(this);
    this.nicknameEdit = ((EditText)findViewById(R.id.nickname));
    this.nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this, (byte)0));
    setOnShowListener(new NicknameShowListener(this));
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localWindow.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    Rect localRect = new Rect();
    localWindow.getDecorView().getWindowVisibleDisplayFrame(localRect);
    localLayoutParams.height = (localDisplayMetrics.heightPixels - localRect.top);
    localLayoutParams.width = localDisplayMetrics.widthPixels;
    localWindow.setAttributes(localLayoutParams);
    localWindow.setWindowAnimations(R.style.nicknameAnimationStyle);
  }
  
  @Override
  public final void dismiss()
  {
    this.nicknameEdit.setText("");
    // The parent password dialog is dismissed first, so closing this dialog through dismiss also
    // closes it.
    this.parentDialog.dismiss();
    super.dismiss();
  }
  
  public final String getNickname()
  {
    return this.nickname;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.nickname_cancel:
      dismiss();
      break;
    case R.id.nickname_ok:
      // The raw, untrimmed text is stored for getNickname and then sent; this branch does not
      // dismiss the dialog.
      this.nickname = ((EditText)findViewById(R.id.nickname)).getText().toString();
      AccountManager.getInstance();
      AccountManager.updateNickname(this.nickname, this.callback);
      break;
    default:
      break;
    }
  }
}
