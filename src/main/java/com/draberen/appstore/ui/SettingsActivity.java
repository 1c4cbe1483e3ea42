/*
 * Builds the settings screen: account state and user info, a login or logout button, three
 * preference switches, and rows for sharing, the upgrade check, feedback, the user experience plan
 * and follow links. onCreate wires each view to a small listener class in this package. Those
 * listeners call back into the package-private dialog fields and into static helpers that take the
 * activity as a parameter. The activity observes the AccountManager singleton, and login and
 * logout results arrive through update. update closes the loading dialog and then either refreshes
 * the account views or shows a logout error. onDestroy removes the observer again.
 */
package com.draberen.appstore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.downloadmanager.providers.ui.DownloadActivity;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.network.ErrorMessages;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.dialog.LoadingDialog;
import com.draberen.appstore.ui.dialog.LoginDialog;
import com.draberen.appstore.ui.dialog.MenuDialog;
import com.draberen.appstore.ui.fragment.TitleChangeListener;
import com.draberen.appstore.ui.widget.ShareItem;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.ShareDialog;
import com.draberen.appstore.ui.widget.ShareDialogHelper;
import com.draberen.appstore.ui.widget.SwitchEx;
import com.draberen.appstore.ui.widget.TipsView;
import com.draberen.appstore.util.SettingsUtils;
import com.draberen.appstore.util.StatusMessages;
import com.draberen.feedbackhelper.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SettingsActivity extends Activity implements TitleChangeListener, Observer {
    /**
     * Prepended to the follow_weibo_content string to form the displayed Weibo handle.
     */
    private static final String WEIBO_PREFIX = "@";
    /**
     * Created on first use by showLogoutLoading and reset to null by dismissLoadingDialog, so the
     * next logout builds a fresh one.
     */
    LoadingDialog loadingDialog;
    /**
     * The observed account singleton; logout, completeLogout and the notifications handled in
     * update all go through it.
     */
    AccountManager accountObservable = null;
    /**
     * Account state read for login status, account name, activation, user name and avatar URL.
     */
    AccountStore accountManager = null;
    private TipsView accountInfoView = null;
    private Button loginButton = null;
    private Button downloadListButton = null;
    private SwitchEx showImageSwitch = null;
    private SwitchEx autoUpdateSwitch = null;
    private SwitchEx updateCountSwitch = null;
    private View cloudAccountRegisterView = null;
    /**
     * Built once by showLogoutConfirmDialog and then reused; LogoutConfirmClickListener dismisses
     * it before logging out.
     */
    MenuDialog logoutDialog = null;
    /**
     * Built on the first logout error; later errors only replace its message.
     */
    private AlertDialog errorDialog = null;
    /**
     * Share dialog created in onCreate; onResume reloads its targets.
     */
    ShareDialog tipDialog = null;
    /**
     * Follow dialog, replaced by a new instance each time showFollowDialog opens one.
     */
    ShareDialogHelper listDialog = null;
    private TextView shareView = null;
    private RelativeLayout upgradeLayout = null;
    private RelativeLayout feedbackLayout = null;
    private RelativeLayout experienceLayout = null;
    private RelativeLayout weixinLayout = null;
    private RelativeLayout weiboLayout = null;
    private RelativeLayout websiteLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        tipDialog = new ShareDialog(this);

        accountInfoView = (TipsView) findViewById(R.id.account_info);
        loginButton = (Button) findViewById(R.id.user_switch);
        downloadListButton = (Button) findViewById(R.id.downloadList);

        loginButton.setOnClickListener(new SettingsActionListener(this));
        downloadListButton.setOnClickListener(new SettingsActionListener(this));

        showImageSwitch = (SwitchEx) findViewById(R.id.showImageSwitch);
        autoUpdateSwitch = (SwitchEx) findViewById(R.id.autoUpdateSwitch);
        updateCountSwitch = (SwitchEx) findViewById(R.id.updateCountSwitch);
        cloudAccountRegisterView = findViewById(R.id.cloud_account_register);
        shareView = (TextView) findViewById(R.id.setting_share);
        shareView.setOnClickListener(new SettingsItemClickListener(this));

        upgradeLayout = (RelativeLayout) findViewById(R.id.more_check_upgradation);
        upgradeLayout.setOnClickListener(new SettingsItemClickListener(this));

        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
        feedbackLayout.setOnClickListener(new SettingsItemClickListener(this));

        experienceLayout = (RelativeLayout) findViewById(R.id.setting_user_experience);
        experienceLayout.setOnClickListener(new SettingsItemClickListener(this));

        weixinLayout = (RelativeLayout) findViewById(R.id.setting_follow_weixin);
        weixinLayout.setOnClickListener(new SettingsItemClickListener(this));

        weiboLayout = (RelativeLayout) findViewById(R.id.setting_follow_weibo);
        weiboLayout.setOnClickListener(new SettingsItemClickListener(this));

        websiteLayout = (RelativeLayout) findViewById(R.id.setting_follow_website);
        websiteLayout.setOnClickListener(new SettingsItemClickListener(this));

        accountManager = AccountStore.getInstance();
        accountObservable = AccountManager.getInstance();
        // Registered before the refresh calls, so every account change from here on reaches
        // update.
        accountObservable.addObserver(this);
        // The login listener is added only when an account is already signed in.
        if (accountManager.isLogin()) {
            accountObservable.addLoginListener();
        }

        // The views are filled from stored state before the switch listeners are attached below,
        // so the initial setChecked calls are not passed to listeners that write preferences.
        refreshAccountView();

        refreshUserInfo();

        showImageSwitch.setOnCheckedChangeListener(new ShowImageSwitchListener(this));
        // The other two switches share SettingSwitchListener, each given the preference key it
        // writes.
        autoUpdateSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, "isAutoUpdate"));
        updateCountSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, "isShowUpdateCount"));

        // Shows only comment_btn in the header, labelled with settings_done, and shows the
        // settings title as text.
        onTitleChangeListener(getString(R.string.settings), getString(R.string.settings_done),
                R.id.comment_btn);

        findViewById(R.id.comment_btn).setOnClickListener(new SettingsBackClickListener(this));

        cloudAccountRegisterView.setOnClickListener(new CloudRegisterClickListener(this));
        // The version label is filled from the installed package; any failure is only printed, and
        // the label keeps its layout text.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(this.getPackageName(), 0);
            TextView view = (TextView) findViewById(R.id.version_name);
            view.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // getWeiboShareText returns null when the Weibo name resource is empty.
        TextView textView = (TextView) findViewById(R.id.follow_weibo_name);
        textView.setText(getWeiboShareText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share targets are reloaded only while the dialog is closed, so the list never changes
        // under an open dialog.
        if ((tipDialog != null) && (!tipDialog.isShowing())) {
            tipDialog.loadShareTargets();
        }
    }

    /**
     * Opens the account register URL in a new task, first in the built-in browser component with a
     * new-tab extra.
     */
    public final void openRegisterPage() {
        Intent intent = null;
        try {
            Uri uri = Uri.parse("https://account.vendor.example/#/register");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("create_new_tab", true);
            ComponentName componetname = new ComponentName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            intent.setComponent(componetname);
            startActivity(intent);
            return;
        } catch (ActivityNotFoundException anfe) {
            try {
                // Clearing the component lets any activity that handles ACTION_VIEW for the URL
                // open it. A failure there is swallowed, and only the first error is printed.
                intent.setComponent(null);
                startActivity(intent);
            } catch (Exception ignored) {
            }
            anfe.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed and the observer removed before super.onDestroy, so later
        // account notifications do not reach this finished activity.
        if (LoginDialog.create(this) != null) {
            LoginDialog.create(this).dismiss();
        }
        dismissLoadingDialog();
        accountObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Passing fake_anim as the enter animation and slide_down_out as the exit animation makes
        // this screen slide down out of view.
        finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_down_out);
    }

    /**
     * Static helpers like this one are called by the package's listener classes, with the activity
     * passed as an argument.
     */
    static void showShareDialog(SettingsActivity activity) {
        activity.tipDialog.show();
    }

    /**
     * Opens the user experience screen with a right-in, left-out slide;
     * UserExperienceActivity.finish plays the reverse pair.
     */
    static void openUserExperience(SettingsActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UserExperienceActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Starts the feedback screen with the deep theme and this app's name and package. The settings
     * title is passed as the back label only when that string is non-empty.
     */
    static void openFeedback(SettingsActivity activity) {
        String backText = null;
        Resources resources = activity.getResources();
        if (resources != null) {
            backText = resources.getString(R.string.settings);
        }
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), FeedbackActivity.class);
        intent.putExtra("theme_style", "deep");
        intent.putExtra("app_name", activity.getString(R.string.app_name));
        intent.putExtra("package_name", activity.getPackageName());
        if (!TextUtils.isEmpty(backText)) {
            intent.putExtra("back_text", backText);
        }
        // Passes left_in and right_out, the reverse of the right_in and left_out pair played when
        // the feedback screen opens.
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
                new int[] { R.anim.left_in, R.anim.right_out });
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Opens the download list with the same pop-up entry animation used for the cloud register
     * screen.
     */
    static void openDownloadList(SettingsActivity activity) {
        activity.startActivity(new Intent(activity, DownloadActivity.class));
        activity.overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
    }

    /**
     * Fills the user name and circular avatar from AccountStore. When nobody is signed in, it
     * resets both, hides the user info block and moves focus to textView1.
     */
    private void refreshUserInfo() {
        TextView userNameView = (TextView) findViewById(R.id.my_name);
        NetworkImageView userIconView = (NetworkImageView) findViewById(R.id.my_icon);
        userIconView.enableCircle();
        if (!accountManager.isLogin()) {
            userNameView.setText((CharSequence) null);
            userIconView.setImageResource(R.drawable.avator_profile_default);
            findViewById(R.id.userinfo).setVisibility(View.GONE);
            findViewById(R.id.textView1).setFocusable(true);
            findViewById(R.id.textView1).setFocusableInTouchMode(true);
            findViewById(R.id.textView1).requestFocus();
        } else {
            String userName = accountManager.getUsername();
            userNameView.setText(userName);
            String imgUrl = accountManager.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The default avatar serves as the placeholder while loading and as the fallback
                // if the load fails.
                userIconView
                        .setErrorImageRes(R.drawable.avator_profile_default);
                userIconView.setPlaceholderRes(R.drawable.avator_profile_default);
                userIconView.loadImage(imgUrl, ImageLoaderManager.getInstance(this).getImageLoader());
            } else {
                userIconView.clearImage();
                userIconView.setImageResource(R.drawable.avator_profile_default);
            }
            findViewById(R.id.userinfo).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the logged-out and logged-in layouts: the button text, the account info
     * line and the visibility of the register row.
     */
    private void refreshAccountView() {
        String accountName = accountManager.getAccountName();
        if (!accountManager.isLogin()) {
            loginButton.setText(getText(R.string.settings_login));
            accountInfoView.setText("");
            accountInfoView.setVisibility(View.GONE);
            cloudAccountRegisterView.setVisibility(View.VISIBLE);
        } else {
            loginButton.setText(getText(R.string.logout_account));
            // The info line is the account name, followed by the account_unactived text when the
            // account is not activated; for a name a@b on an inactive account, it reads a@b plus
            // that text.
            StringBuilder infoBuilder = new StringBuilder(accountName);
            if (!accountManager.isActived()) {
                infoBuilder.append(getString(R.string.account_unactived));
            }
            accountInfoView.setText(infoBuilder.toString());
            accountInfoView.setVisibility(View.VISIBLE);
            cloudAccountRegisterView.setVisibility(View.GONE);
        }
        // The switches are re-read from stored settings on every refresh.
        showImageSwitch.setChecked(SettingsUtils.isShowImageOnlyWlan(this));
        autoUpdateSwitch.setChecked(SettingsUtils.isAutoUpdate(this));
        updateCountSwitch.setChecked(SettingsUtils.isShowUpdateCount(this));
    }

    /**
     * The confirmation dialog is created and wired once, then reused on every later logout
     * request.
     */
    static void showLogoutConfirmDialog(SettingsActivity activity) {
        if (activity.logoutDialog == null) {
            activity.logoutDialog = new MenuDialog(activity);
            activity.logoutDialog.setTitle(R.string.logout_confirm_message);
            activity.logoutDialog.setOkListener(new LogoutConfirmClickListener(activity));
        }
        activity.logoutDialog.show();
    }

    /**
     * Hides every header child, then shows only the views listed in ids; with no ids, the header
     * keeps only the title views handled at the end.
     */
    @Override
    public void onTitleChangeListener(String text, String continueBtnText, int... ids) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.setting_header);
        int index = 0;
        for (int count = layout.getChildCount(); index < count; index++) {
            layout.getChildAt(index).setVisibility(View.GONE);
        }

        if (ids != null) {
            int[] count1 = ids;
            int i = 0;
            for (int length = ids.length; i < length; i++) {
                int id = count1[i];
                layout.findViewById(id).setVisibility(View.VISIBLE);
            }
        }

        // The text changes only while comment_btn is visible, so it must be in ids for
        // continueBtnText to take effect.
        if (!TextUtils.isEmpty(continueBtnText)) {
            Button tv = (Button) findViewById(R.id.comment_btn);
            if (tv.getVisibility() == View.VISIBLE) {
                tv.setText(continueBtnText);
            }
        }

        // An empty text falls back to the title image; title_tv and title_iv are set after the
        // hide pass, so this choice holds whatever the loop did to them.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(R.id.title_tv)).setText(text);
            findViewById(R.id.title_iv).setVisibility(View.GONE);
            findViewById(R.id.title_tv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title_tv).setVisibility(View.GONE);
            findViewById(R.id.title_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableTitleButton(int id) {
    }

    @Override
    public void enableTitleButton(int id) {
    }

    /**
     * Does nothing once the activity is finishing, so no dialog appears on a closing screen.
     */
    static void showLogoutLoading(SettingsActivity activity) {
        if (!activity.isFinishing()) {
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
                // Not cancelable, so it stays up until update closes it when the account result
                // arrives.
                activity.loadingDialog.setCancelable(false);
                activity.loadingDialog.setMessage(activity
                        .getString(R.string.logout_loading));
            }
            activity.loadingDialog.show();
        }
    }

    /**
     * Nulling the field after dismissing makes showLogoutLoading build a new dialog next time.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // type 1 shows the WeChat account, type 2 the Weibo account
    static void showFollowDialog(SettingsActivity activity, int type) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (activity.listDialog == null || !activity.listDialog.isShowing()) {
            activity.listDialog = new ShareDialogHelper(activity);
            String content = null;
            switch (type) {
                case 1:
                    content = activity.getResources().getString(R.string.follow_weixin_content);
                    break;
                case 2:
                    content = activity.getWeiboShareText();
                    break;
                default:
                    break;
            }
            List items = new ArrayList<>();
            // The dialog has a single item whose listener copies the content. For a type other
            // than 1 or 2, the content is null and no title is set.
            items.add(new ShareItem(new SettingsCopyListener(activity, content)));
            activity.listDialog.setItems(items);
            switch (type) {
                case 1:
                    activity.listDialog.setTitle(R.string.follow_dialog_weixin_title_text);
                    break;
                case 2:
                    activity.listDialog.setTitle(R.string.follow_dialog_weibo_title_text);
                    break;
                default:
                    break;
            }
            // Tapping the item also dismisses the dialog, through ListDialogClickListener.
            activity.listDialog.setItemListener(new ListDialogClickListener(activity));
            activity.listDialog.show();
        }
    }

    final String getWeiboShareText() {
        String name = getResources().getString(R.string.follow_weibo_content);
        if (!TextUtils.isEmpty(name))
            return WEIBO_PREFIX + name;
        return null;
    }

    /**
     * Opens the fixed website URL with ACTION_VIEW.
     */
    static void openWebsite(SettingsActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example"));
        activity.startActivity(intent);
    }

    /**
     * Reuses one themed alert dialog; the first call builds it with the given message and a done
     * button handled by DialogDismissListener.
     */
    private void showLogoutError(int tipResId) {
        if (errorDialog == null) {
            Context context = new ContextThemeWrapper(this,
                    R.style.AppStoreDialogTheme);
            errorDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.logout_failed_title)
                    .setMessage(tipResId)
                    .setPositiveButton(R.string.done,
                            new DialogDismissListener(this)).create();
        } else {
            // Later calls only swap the message text before showing the dialog again.
            errorDialog.setMessage(getString(tipResId));
        }
        errorDialog.show();
    }

    /**
     * Account notification handler. data must be a Bundle holding an optional AppStoreError under
     * "error" and the operation name under "key".
     */
    @Override
    public void update(Observable observable, Object data) {
        // The loading dialog from showLogoutLoading is closed on every notification, whether it
        // reports success or an error.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoadingDialog();
        }

        Bundle bundle = (Bundle) data;
        AppStoreError error = (AppStoreError) bundle.getSerializable("error");
        // No error means the account state changed normally, so both views are redrawn from
        // AccountStore.
        if (error == null) {
            refreshAccountView();
            refreshUserInfo();
        } else if (TextUtils.equals("logout", bundle.getString("key", ""))) {
            int errorCode = error.getErrorCode();
            // Code -5 gets its own failure text, and the logout is not completed locally.
            if (errorCode == -5) {
                showLogoutError(R.string.logout_failed_description);
            } else {
                // For these four codes, the logout is completed locally before the message is
                // shown.
                if (errorCode == 1000004 || errorCode == 1601 || errorCode == 1106
                        || errorCode == 1602) {
                    accountObservable.completeLogout();
                }
                // Codes without status text collapse to 0. For example, 1601 with status text
                // keeps its own message, while an unknown code such as 777 shows the message for
                // 0.
                errorCode = StatusMessages.hasStatusText(errorCode) ? errorCode : 0;
                showLogoutError(ErrorMessages.errorMessages.get(errorCode));
            }
        }
    }
}
