/*
 * After every edit, feeds the comment's length back into CommentDialog under the dialog's lock and
 * recomputes the submit button. The byte constructor argument is ignored and only forwards to the
 * private constructor.
 */
package com.draberen.appstore.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentTextWatcher
  implements TextWatcher
{
  final CommentDialog owner;
  
  private CommentTextWatcher(CommentDialog paramCommentDialog)
  {
    this.owner = paramCommentDialog;
  }
  
  CommentTextWatcher(CommentDialog paramCommentDialog, byte paramByte)
  {
    this(paramCommentDialog);
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    synchronized (this.owner.lock)
    {
      this.owner.inputLength = paramEditable.length();
      this.owner.updateSubmitButton();
      return;
    }
  }
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
