/*
 * Collects a star rating and a text comment for one app and posts them through AppApi, with the
 * constructor's listener as the result callback. Callers set the app id and any previous comment
 * and rating before show(), which copies those values into the views. The rating bar, the text
 * watcher and show() each update rating or inputLength under lock, then recompute whether done is
 * enabled. Tapping done disables the button until resetState re-enables it, and dismiss always
 * does that while clearing the rating bar.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;

public final class CommentDialog
  extends Dialog
  implements View.OnClickListener, RatingBar.OnRatingBarChangeListener
{
  private FetchDataListener callback;
  private EditText commentEdit;
  private String initialComment;
  /**
   * Length of the comment text, written by CommentTextWatcher and read by updateSubmitButton.
   */
  int inputLength;
  Object lock = new Object();
  private int rating;
  private String signature;
  private String appId;
  
  public CommentDialog(Context paramContext, FetchDataListener paramFetchDataListener)
  {
    super(paramContext, R.style.dialog_comment);
    this.callback = paramFetchDataListener;
  }
  
  public final String getAppId()
  {
    return this.appId;
  }
  
  public final void setAppId(String paramString)
  {
    this.appId = paramString;
  }
  
  public final void setCommentAndRating(String paramString1, String paramString2)
  {
    this.initialComment = paramString1;
    // A null or empty rating string maps to 0, which keeps submit disabled. A non-numeric string
    // makes Integer.parseInt throw NumberFormatException.
    if (TextUtils.isEmpty(paramString2)) {
      this.rating = 0;
    } else {
      this.rating = Integer.parseInt(paramString2);
    }
  }
  
  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_comment);
    findViewById(R.id.cancel_btn).setOnClickListener(this);
    findViewById(R.id.done_btn).setOnClickListener(this);
    ((RatingBar)findViewById(R.id.comment_rating)).setOnRatingBarChangeListener(this);
    this.commentEdit = ((EditText)findViewById(R.id.comment_et));
    this.commentEdit.addTextChangedListener(new CommentTextWatcher(this, (byte)0));
  }
  
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.cancel_btn:
      dismiss();
      break;
    case R.id.done_btn:
      {
        String comment = ((EditText)findViewById(R.id.comment_et)).getText().toString();
        // The button is disabled before posting so repeat taps cannot send the comment twice. The
        // app's version name goes along as the signature.
        findViewById(R.id.done_btn).setEnabled(false);
        this.signature = AppStateManager.getInstance().getVersionName(this.appId);
        AppApi.getInstance().postComment(this.appId, this.signature, String.valueOf(this.rating), comment, this.callback);
        break;
      }
    default:
      break;
    }
  }
  
  @Override
  public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean)
  {
    // Only user-made changes are taken, so the setRating calls in show and resetState do not
    // overwrite the stored rating. The float is truncated, so 3.5 stars becomes 3.
    if (paramBoolean) {
      synchronized (this.lock)
      {
        this.rating = ((int)paramFloat);
        updateSubmitButton();
      }
    }
  }
  
  public final void resetState(boolean paramBoolean)
  {
    findViewById(R.id.done_btn).setEnabled(true);
    if (paramBoolean) {
      ((RatingBar)findViewById(R.id.comment_rating)).setRating(0.0F);
    }
  }
  
  @Override
  public final void show()
  {
    // super.show() must come first because it runs onCreate on the first showing, and onCreate
    // creates commentEdit and wires the rating bar used below.
    super.show();
    synchronized (this.lock)
    {
      ((RatingBar)findViewById(R.id.comment_rating)).setRating(this.rating);
      this.commentEdit.setText(this.initialComment);
      // The cursor is placed after any prefilled comment, or at 0 when there is none.
      this.commentEdit.setSelection(TextUtils.isEmpty(this.initialComment) ? 0 : this.initialComment.length());
      this.inputLength = 0;
      updateSubmitButton();
    }
  }
  
  // Submitting needs a rating and at most 800 characters of text
  final void updateSubmitButton()
  {
    boolean bool = false;
    // For example, rating 4 with 801 characters disables the button, and so does any text with
    // rating 0.
    if ((this.inputLength <= 800) && (this.rating != 0)) {
      bool = true;
    }
    findViewById(R.id.done_btn).setEnabled(bool);
    findViewById(R.id.done_btn).setClickable(bool);
  }
  
  @Override
  public final void dismiss()
  {
    super.dismiss();
    // Runs after the window closes: it re-enables done and zeroes the rating bar. The rating field
    // keeps its value, because that setRating is not from the user.
    resetState(true);
  }
}
