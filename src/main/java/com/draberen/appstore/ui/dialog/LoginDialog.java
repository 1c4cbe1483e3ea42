/*
 * Shows a full-width login dialog with name and password fields, an optional verification-code row
 * and a progress dialog, and observes account events. At most one instance is tracked in current:
 * create dismisses any existing one, and dismiss clears the slot. Static helpers validate input,
 * check the network and toggle the verification and progress views for the listeners wired in
 * onCreate. Account results and code refreshes are posted to handler as numbered messages.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.PasswordEditText;
import com.draberen.appstore.util.AppUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

public final class LoginDialog
  extends Dialog
  implements Observer
{
  /**
   * The dialog most recently returned by create, or null once that dialog has been dismissed.
   */
  static LoginDialog current;
  Context context = null;
  Handler handler = new LoginHandler(this);
  private View.OnClickListener clickListener = new LoginClickListener(this);
  LoadingDialog progressDialog;
  private ImageView refreshView;
  boolean nameValid;
  boolean passwordValid;
  boolean verifyShown = false;
  EditText nameEdit;
  PasswordEditText passwordEdit;
  View verifyView;
  EditText verifyCodeEdit;
  NetworkImageView verifyIcon;
  /**
   * Image source given to the verification icon on each refresh.
   */
  String verifyKey;
  
  private LoginDialog(Context paramContext)
  {
    super(paramContext, R.style.Theme_Dialog);
    this.context = paramContext;
  }
  
  // Only one login dialog is kept open at a time
  public static LoginDialog create(Context paramContext)
  {
    if (current != null) {
      // Dismissing the old dialog also unregisters it as an observer and closes its progress
      // dialog before the new one takes its place.
      current.dismiss();
    }
    current = null;
    current = new LoginDialog(paramContext);
    return current;
  }
  
  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_login);
    setCanceledOnTouchOutside(false);
    Window localWindow = getWindow();
    localWindow.setSoftInputMode(5);
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localWindow.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    Rect localRect = new Rect();
    localWindow.getDecorView().getWindowVisibleDisplayFrame(localRect);
    // The window fills the full width and the height below the top of the visible frame; for
    // example, a 1920-pixel screen with the frame starting at 72 gives 1848.
    localLayoutParams.height = (localDisplayMetrics.heightPixels - localRect.top);
    localLayoutParams.width = localDisplayMetrics.widthPixels;
    localWindow.setAttributes(localLayoutParams);
    localWindow.setWindowAnimations(R.style.loginAnimationStyle);
    // Both flags start false on every creation, before the text watchers attached below can change
    // them.
    this.nameValid = false;
    this.passwordValid = false;
    this.nameEdit = ((EditText)findViewById(R.id.login_name));
    this.nameEdit.addTextChangedListener(new LoginTextWatcher(this, R.id.login_name));
    this.passwordEdit = ((PasswordEditText)findViewById(R.id.login_password));
    this.passwordEdit.addTextChangedListener(new LoginTextWatcher(this, R.id.login_password));
    this.verifyView = findViewById(R.id.verify_view);
    this.verifyCodeEdit = ((EditText)findViewById(R.id.verify_code));
    this.verifyIcon = ((NetworkImageView)findViewById(R.id.verify_icon));
    this.refreshView = ((ImageView)findViewById(R.id.refresh));
    // The code image and the refresh icon share clickListener, so a tap on either reloads the
    // code.
    this.verifyIcon.setOnClickListener(this.clickListener);
    this.verifyIcon.setPlaceholderRes(R.drawable.code_fail);
    this.verifyIcon.disableCache();
    this.refreshView.setOnClickListener(this.clickListener);
    findViewById(R.id.login_cancel).setOnClickListener(new LoginDismissListener(this));
    findViewById(R.id.login_login).setOnClickListener(new LoginClickListener2(this));
  }
  
  // Shows the verification code row and moves the password field into the middle position
  static void showVerifyView(LoginDialog paramLoginDialog)
  {
    // The GONE check means later calls change neither the background nor the padding again.
    if (paramLoginDialog.verifyView.getVisibility() == View.GONE)
    {
      paramLoginDialog.verifyView.setVisibility(View.VISIBLE);
      paramLoginDialog.verifyShown = true;
      paramLoginDialog.passwordEdit.setBackgroundResource(R.drawable.edit_text_middle);
      // Keeps the right padding, sets the left padding to login_left_padding and zeroes the top
      // and bottom.
      paramLoginDialog.passwordEdit.setPadding(paramLoginDialog.context.getResources().getDimensionPixelSize(R.dimen.login_left_padding), 0,
          paramLoginDialog.passwordEdit.getPaddingRight(), 0);
    }
  }
  
  static void refreshVerifyCode(LoginDialog paramLoginDialog)
  {
    // Loads the image from verifyKey through the shared image loader, then posts message 2 to
    // handler.
    paramLoginDialog.verifyIcon.loadImage(paramLoginDialog.verifyKey, ImageLoaderManager.getInstance(paramLoginDialog.context).getImageLoader());
    paramLoginDialog.handler.obtainMessage(2).sendToTarget();
  }
  
  @Override
  public final void dismiss()
  {
    // Hides the keyboard from the focused view, stops receiving account updates, closes and drops
    // the progress dialog, and clears the static slot before closing the window.
    AppUtils.hideSoftInput(getCurrentFocus(), this.context);
    AccountManager.getInstance().deleteObserver(this);
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    current = null;
    super.dismiss();
  }
  
  static boolean isEmail(String paramString)
  {
    // API 8 and later use the platform email pattern and older devices use the inline one. The
    // input is trimmed first, so a null string throws.
    return (Build.VERSION.SDK_INT >= 8 ? Patterns.EMAIL_ADDRESS
        : Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"))
        .matcher(paramString.trim()).matches();
  }
  
  // Accepts mainland mobile numbers, with or without the 86 country code
  static boolean isPhoneNumber(String paramString)
  {
    boolean bool;
    if (TextUtils.isEmpty(paramString))
    {
      bool = false;
    }
    else
    {
      // Every "+86" is removed, then a leading "86" and everything before it is cut, so
      // "+8613812345678" and "8613812345678" both reduce to "13812345678".
      String str1 = paramString.replace("+86", "");
      String str2 = str1.startsWith("+86") || str1.startsWith("86") ? str1.substring(str1.indexOf("86") + 2) : str1;
      // What remains must be 11 digits, starting with 1 followed by a non-zero digit.
      bool = Pattern.compile("^(1[1-9])\\d{9}$").matcher(str2.trim()).matches();
    }
    return bool;
  }
  
  static boolean isValidPassword(String paramString)
  {
    // Accepts a length from 6 to 16 inclusive and does not check the content.
    return paramString.length() >= 6 && paramString.length() <= 16;
  }
  
  static void showProgress(LoginDialog paramLoginDialog, String paramString)
  {
    // The loading dialog is created once and then reused, so the first call fixes its message and
    // later messages are ignored.
    if (paramLoginDialog.progressDialog == null)
    {
      paramLoginDialog.progressDialog = new LoadingDialog(paramLoginDialog.context);
      paramLoginDialog.progressDialog.setCancelable(false);
      paramLoginDialog.progressDialog.setMessage(paramString);
    }
    paramLoginDialog.progressDialog.show();
  }
  
  static void hideProgress(LoginDialog paramLoginDialog)
  {
    if (paramLoginDialog.progressDialog != null) {
      // hide keeps the instance for reuse; only this dialog's dismiss disposes of it.
      paramLoginDialog.progressDialog.hide();
    }
  }
  
  static boolean isNetworkAvailable(LoginDialog paramLoginDialog)
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramLoginDialog.context.getSystemService("connectivity");
    NetworkInfo localNetworkInfo;
    if (localConnectivityManager != null) {
      localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
    } else {
      localNetworkInfo = null;
    }
    // True only when an active network exists, is available, is not a mobile network with subtype
    // UNKNOWN, and is connected.
    return localNetworkInfo != null && localNetworkInfo.isAvailable() && (!localNetworkInfo.getTypeName()
        .equals("mobile") || !localNetworkInfo.getSubtypeName().equals("UNKNOWN"))
        ? NetworkInfo.State.CONNECTED.compareTo(localNetworkInfo.getState()) == 0
        || localNetworkInfo.isConnected() : false;
  }
  
  @Override
  public final void update(Observable paramObservable, Object paramObject)
  {
    // The argument must be a Bundle, and only bundles whose key entry is "login" are handled. If
    // the user is logged in, message 0 is posted; otherwise message 1 carries the bundle to
    // handler.
    if ("login".equals(((Bundle)paramObject).getString("key")))
    {
      AccountStore.getInstance();
      if (AccountStore.isLogin())
      {
        this.handler.obtainMessage(0).sendToTarget();
        return;
      }
      this.handler.obtainMessage(1, paramObject).sendToTarget();
    }
  }
}
