/*
 * Base class for the store's tab fragments. It drives a stack of layered screens inside
 * mParentView: app detail, the comment list, a developer's app list and that developer's app
 * detail, with mState naming the screen in front. Forward moves set the state, show the shared
 * loading/retry state view and slide it in; when a current view exists, a callback object runs
 * once the slide ends. Server replies arrive through OnFetchDataSuccess and OnFetchDataFailed and
 * are posted to the UI thread, and the handleMsg methods bind them while ignoring replies for
 * screens no longer in front. Back moves reverse the slide and rebind button states, and both
 * observed managers funnel into update.
 */
package com.draberen.appstore.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.download.task.DownloadLauncher;
import com.draberen.appstore.model.AppComments;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.FetchDataListener;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.ImageDetailActivity;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.adapter.CommentAdapter;
import com.draberen.appstore.ui.dialog.CommentDialog;
import com.draberen.appstore.ui.dialog.InstallPermissionDialog;
import com.draberen.appstore.ui.dialog.LoadingDialog;
import com.draberen.appstore.ui.dialog.LoginDialog;
import com.draberen.appstore.ui.dialog.NicknameDialog;
import com.draberen.appstore.ui.dialog.PasswordDialog;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ResponseParser;
import com.draberen.appstore.util.SizeFormatter;
import com.draberen.appstore.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Subclasses supply the main view, its tracking name, the current tag and the tab source, while
 * this class owns the shared detail, comment and developer screens. mParentView must be assigned
 * before onActivityCreated runs, because the state view is added to it there and every animation
 * calls setTouchDisabled on it directly.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        FetchDataListener,
        Observer {
    /**
     * Values for mState. Each one names the screen in front, and onBackPressed, refreshView,
     * updateVisibleView and the server handlers all switch on it to decide which view to act on.
     */
    static final int STATE_ORIGIN = 0;
    static final int STATE_SUB_CATEGORY = 1;
    static final int STATE_APP_LIST = 2;
    static final int STATE_APP_INFO = 3;
    static final int STATE_SEARCH_APP_INFO = 4;
    static final int STATE_APP_COMMENTS = 5;
    static final int STATE_HISTORY_TOPICS = 6;
    static final int STATE_HISTORY_TOPIC_APP_LIST = 7;
    static final int STATE_DEVELOPER_APP_LIST = 8;
    static final int STATE_DEV_APP_INFO = 9;

    /**
     * Page sizes for requests. COMMENT_PAGE_SIZE is the count handleMsgAddComment asks for when it
     * reloads comments after a successful post.
     */
    public static final int APPLIST_PAGE_SIZE = 10;
    public static final int COMMENT_PAGE_SIZE = 20;

    /**
     * Number of comments requested for the short comment section of a detail screen. It is used
     * after a local app is bound and again when returning from the full comment list.
     */
    public static final int COMMENTS_NUM_4_APP_INFO = 4;
    /**
     * Screen identifiers passed to trackViewChanged, which keeps the newer identifier in
     * mStateViewName.
     */
    static final String STATE_VIEW_CATEGORY = "CATEGORY_VIEW";
    static final String STATE_VIEW_SEARCH = "SEARCH_VIEW";
    static final String STATE_VIEW_RESULT = "RESULT_VIEW";
    static final String STATE_VIEW_APPINFO = "APPINFO_VIEW";
    static final String STATE_VIEW_MYAPP_UPDATE = "UPDATE_VIEW";
    static final String STATE_VIEW_MYAPP_COLLECTION = "COLLECTION_VIEW";
    static final String STATE_VIEW_MYAPP_HIDDEN = "HIDDEN_VIEW";
    static final String STATE_VIEW_MYAPP_BUY = "BUY_VIEW";
    static final String STATE_VIEW_APPCOMMENTS = "APPCOMMENTS_VIEW";
    static final String STATE_VIEW_RECOMMEND = "RECOMMEND_VIEW";
    static final String STATE_VIEW_HIS_TOPICS = "HISTORY_TOPICS_VIEW";
    static final String STATE_VIEW_HIS_TOPIC_LIST = "HISTORY_TOPIC_LIST_VIEW";
    static final String STATE_VIEW_REC_TOPIC_LIST = "RECOMMEND_TOPIC_LIST_VIEW";
    static final String STATE_VIEW_DEVELOPERS = "DEVELOPERS_VIEW";
    static final String STATE_VIEW_RANK_ALL = "TAB_ALL_VIEW";
    static final String STATE_VIEW_RANK_WEEKLY = "TAB_WEEKLY_VIEW";
    static final String STATE_VIEW_RANK_LATEST = "TAB_LATEST_VIEW";

    /**
     * Records which detail screen opened the comment list, so backAppInfoViewFromComments knows
     * which view and state to return to. It is reset to NONE after every return.
     */
    private static final int COMMENT_SOURCE_NONE = 0;
    private static final int COMMENT_SOURCE_NORMAL = 1;
    private static final int COMMENT_SOURCE_SEARCH = 2;
    private static final int COMMENT_SOURCE_DEV = 3;

    /**
     * Duration in milliseconds given to TransitionDrawable.startTransition when a like or unlike
     * icon is rolled back.
     */
    static final int TRANSITION_DURATION = 50;

    /**
     * Line limit that showMoreDetail sets when the user expands a collapsed summary or features
     * text.
     */
    static final int MAX_LINE_CNT = 100;

    public int mCurrTabIndex;
    /**
     * Starts at STATE_ORIGIN, the subclass's main view. It is only changed through setState, so
     * cancelling requests can go together with a state change.
     */
    public int mState = STATE_ORIGIN;

    protected Context mContext;
    protected FragmentActivity mActivity;

    protected AccountManager mAccountRequestHelper;

    /**
     * True while an incoming slide animation runs. While it is set, onClick and
     * getAppInfoBeforeListItemClick ignore input and mParentView has touch disabled.
     */
    public boolean mIsAnimating = false;

    public ViewGroup mAppInfoView;
    protected ViewGroup mStateView;
    protected ViewGroup mAppCommentsView;
    protected ViewGroup mDevAppInfoView;
    protected RefreshLoadListView mDeveloperAppsLView;

    private int mCommentSource = COMMENT_SOURCE_NONE;

    protected String mNormalAppName;
    protected String mNormalAppPkgName;
    protected String mNormalAppSrcName;

    protected String mDevAppName;
    protected String mDevAppPkgName;

    /**
     * Filled by calling the abstract getMainViewName during field initialisation, which happens
     * before any subclass constructor body or subclass field initialiser has run. An
     * implementation must therefore not depend on its own instance fields.
     */
    private String mStateViewName = getMainViewName();

    protected CommentDialog mAddCommentDialog;
    protected PasswordDialog mCheckPasswordDialog;
    protected NicknameDialog mAddNicknameDialog;

    /**
     * Selects the request in refreshView and refreshViewAfterAccountChange: true becomes from 1,
     * which calls fetchAppInfo, and false becomes from 0, which calls fetchPartnerAppInfo.
     */
    protected boolean mIsLocalApp = true;
    /**
     * Set back to true whenever a comment page finishes loading, either bound successfully or
     * failed on a page after the first.
     */
    protected boolean mIsLoadedMoreOver = true;
    /**
     * Raised at the very start of onDestroy. The fetch callbacks and isActivityCanUpdate test it,
     * so replies arriving during or after teardown are dropped.
     */
    protected boolean mIsToDestroy = false;

    /**
     * The state the developer app list was opened from (normal or search detail).
     * backAppInfoViewFromDevelopers restores it.
     */
    protected int mDeveloperSrcState;
    protected AccountStore mAccountCache;
    protected AlertDialog mNoLoginAlertDialog;
    protected View.OnClickListener mListItemClickListener;
    private LoadingDialog mLoadingDialog;

    protected ParentView mParentView;

    private InstallPermissionDialog mPermissionDialog;

    /**
     * A single Toast reused by showToast, so a quick second message replaces the first one instead
     * of queueing behind it.
     */
    private Toast mToast;
    protected TitleChangeListener onTitleChangeListener;

    /**
     * Dismisses any earlier login prompt before building a new one, so mNoLoginAlertDialog holds
     * at most one. The positive button opens the login dialog and the negative button only
     * cancels.
     */
    public void showNoLoginAlertDialog(int messageId) {
        if (mNoLoginAlertDialog != null) {
            mNoLoginAlertDialog.dismiss();
            mNoLoginAlertDialog = null;
        }
        mNoLoginAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppStoreDialogTheme))
                .setTitle(R.string.appstore_no_user)
                .setMessage(messageId)
                .setPositiveButton(R.string.settings_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginDialog.create(mContext).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        mNoLoginAlertDialog.show();
    }

    public abstract void showMainView();

    public abstract String getMainViewName();

    public abstract String getCurrentTag();

    public abstract String getTabSource();

    public void setOnTitleChangeListener(TitleChangeListener onTitleChangeListener) {
        this.onTitleChangeListener = onTitleChangeListener;
    }

    public TitleChangeListener getOnTitleChangeListener() {
        return onTitleChangeListener;
    }

    /**
     * Only the three layered screens are unwound here: comments go back to detail, the developer
     * list goes back to detail, and a developer app goes back to the developer list. Every branch
     * still returns false, so the caller is never told the press was consumed.
     */
    public boolean onBackPressed() {
        switch (mState) {
            case STATE_APP_COMMENTS:
                backAppInfoViewFromComments();
                break;
            case STATE_DEVELOPER_APP_LIST:
                backAppInfoViewFromDevelopers();
                break;
            case STATE_DEV_APP_INFO:
                backDevelopersView();
                break;
            default:
                break;
        }
        return false;
    }

    public void setState(int state) {
        setState(state, false);
    }

    /**
     * Passing true also asks AppApi to cancel all pending requests, so work started for the
     * previous screen is abandoned along with the switch.
     */
    public void setState(int state, boolean isCancelRequest) {
        mState = state;
        if (isCancelRequest) {
            AppApi.getInstance().cancelAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read once. mContext refers to the same activity object and is what
        // dialogs, resources and startActivity calls use.
        mActivity = getActivity();
        mContext = mActivity;
        mAccountCache = AccountStore.getInstance();
        mAccountRequestHelper = AccountManager.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers call update, which reposts work to the UI thread. They are removed again
        // in onDestroy.
        AppStateManager.getInstance().addObserver(this);
        mAccountRequestHelper.addObserver(this);
        // The shared loading/retry view is created here and added to mParentView. Every show
        // method slides this view in first and swaps it for content once data arrives.
        mStateView = StateViewHelper.addStateView(mParentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the screen in front with download and collection state that may have changed
        // while the fragment was paused.
        updateVisibleView();
        // Resume the showing of ScreenShots at DetailFragment
        resumeAppInfoScreenSnapsImageView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateVisibleView();
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything is released, so callbacks that arrive during teardown see it and
        // return early.
        mIsToDestroy = true;
        mAccountCache = null;
        if (mAccountRequestHelper != null) {
            mAccountRequestHelper.deleteObserver(this);
            mAccountRequestHelper = null;
        }
        AppStateManager.getInstance().deleteObserver(this);
        AccountStore.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Made non-cancelable, so back and outside touches do nothing and the user must press cancel
     * or update. The update button is handled by UpdateCheckListener.
     */
    final void showClientUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppStoreDialogTheme))
                .setTitle(R.string.client_need_update_title)
                .setMessage(R.string.client_need_update_desp)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.client_update, new UpdateCheckListener(this))
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * True only when the state view exists and is currently shown, not merely INVISIBLE.
     */
    protected boolean isStateViewVisible() {
        return (mStateView != null && (mStateView.getVisibility() == View.VISIBLE));
    }

    protected void showLoadingView() {
        StateViewHelper.showLoading(mStateView);
    }

    public void showRefreshView() {
        StateViewHelper.showRetry(mStateView, this);
    }

    public void showLoginView() {
    }

    /**
     * Uses GONE so the state view gives up its space to the content view underneath.
     */
    public void hideStateView() {
        if (isStateViewVisible()) {
            mStateView.setVisibility(View.GONE);
        }
    }
    /**
     * Returns the given view only when it is shown, otherwise the state view. While a screen is
     * still loading or showing retry, the state view is what is actually on screen, so back
     * navigation slides that view out instead.
     */
    public ViewGroup getStateVisibleView(ViewGroup view) {
        return (view == null || view.getVisibility() != View.VISIBLE) ? mStateView : view;
    }

    /**
     * Visibility flips at once and the two slides run on top of that. The incoming slide (outAnim
     * false) locks touch until it ends. A null on either side skips everything, including the
     * visibility change.
     */
    public void startAnimation(ViewGroup curView, ViewGroup nextView) {
        if (curView == null || nextView == null) {
            return;
        }

        curView.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);

        setViewAnimation(curView, R.anim.slide_out_to_left, true, false);
        setViewAnimation(nextView, R.anim.slide_in_from_right, false, false);
    }

    /**
     * Works like the two-argument form, but callback.onDone runs when the incoming slide ends. The
     * show methods use this to continue only after the transition has finished.
     */
    public void startAnimation(ViewGroup curView, ViewGroup nextView,
                               AnimationCallback callback) {
        if (curView == null || nextView == null) {
            return;
        }

        curView.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);

        setViewAnimation(curView, R.anim.slide_out_to_left, true, false);
        setViewAnimation(nextView, R.anim.slide_in_from_right, false, false,
                callback);
    }

    /**
     * The outgoing view is swapped for the state view when it is not visible. Only its out slide
     * is flagged as a back animation, so updateVisibleView runs again when that slide ends.
     */
    public void backAnimation(ViewGroup curView, ViewGroup nextView) {
        curView = getStateVisibleView(curView);
        if (curView == null || nextView == null) {
            return;
        }

        curView.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);

        setViewAnimation(curView, R.anim.slide_out_to_right, true, true);
        setViewAnimation(nextView, R.anim.slide_in_from_left, false, false);
    }

    /**
     * Only incoming animations (outAnim false) set mIsAnimating and the parent's touch lock, and
     * only their end releases them. A pair started together therefore locks once and unlocks once.
     */
    protected void setViewAnimation(ViewGroup view, int animId,
                                    boolean outAnim, boolean backAnim) {
        if (!outAnim) {
            mIsAnimating = true;
            mParentView.setTouchDisabled(mIsAnimating);
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!outAnim) {
                    mIsAnimating = false;
                    mParentView.setTouchDisabled(mIsAnimating);
                }

                if (backAnim) {
                    // Needed because an animation can end after the fragment has been detached or
                    // destroyed, and its views must not be touched then.
                    if (isActivityCanUpdate()) {
                        updateVisibleView();
                    }
                }
            }
        });

        // Any running animation on the view is cleared before the new one starts, so a rapid
        // second navigation replaces a half-finished slide.
        try {
            view.clearAnimation();
        } catch (Exception e) {
            e.getStackTrace();
        }
        view.startAnimation(animation);
    }

    /**
     * Identical to the public setViewAnimation except that callback.onDone runs last, after the
     * touch lock has been released and any back refresh has run.
     */
    private void setViewAnimation(ViewGroup view, int animId, boolean outAnim,
                                  boolean backAnim, AnimationCallback callback) {
        if (!outAnim) {
            mIsAnimating = true;
            mParentView.setTouchDisabled(mIsAnimating);
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!outAnim) {
                    mIsAnimating = false;
                    mParentView.setTouchDisabled(mIsAnimating);
                }

                if (backAnim) {
                    if (isActivityCanUpdate()) {
                        updateVisibleView();
                    }
                }

                if (callback != null) {
                    callback.onDone();
                }
            }
        });

        try {
            view.clearAnimation();
        } catch (Exception e) {
            e.getStackTrace();
        }
        view.startAnimation(animation);
    }

    /**
     * Every click is ignored while a slide is running. Views are routed by id, and several cases
     * read their data from tags that the binders put on the view.
     */
    @Override
    public void onClick(View v) {
        if (mIsAnimating) {
            return;
        }

        switch (v.getId()) {
            case R.id.appStatusTextView:
            case R.id.appStatusIconView:
            // Install, open and pause actions are skipped entirely while the application reports
            // safe mode.
            if (AppStoreApplication.getInstance().checkSafeMode()) {
                return;
            }

                operateApp(v);
                break;
            case R.id.addComment:
                addComment(v);
                break;
            case R.id.loadComment:
                showAppCommentsView(v.getTag());
                break;
            case R.id.comment_item_support:
                supportOrUnSupportComments(v);
                break;
            case R.id.addCollection:
                // The tag holds the currently drawn collected flag. A missing tag counts as not
                // collected, so the click adds.
                boolean isRemove;
                if (v.getTag() != null) {
                    isRemove = (Boolean) v.getTag();
                } else {
                    isRemove = false;
                }

                if (isRemove) {
                    removeCollection(v);
                } else {
                    addCollection(v);
                }
                break;
            case R.id.appImage1:
            case R.id.appImage2:
            case R.id.appImage3:
            case R.id.appImage4:
            case R.id.appImage5:
                showInfoImages(v);
                break;
            case R.id.summary_more:
            case R.id.features_more:
                showMoreDetail(v);
                break;
            case R.id.appinfo_developers:
                if (!AppUtils.allowAction()) {
                    break;
                }

                // On a developer app's own detail screen, the developer link goes back to the
                // existing developer list instead of opening a new one.
                if (mState == STATE_DEV_APP_INFO) {
                    onBackPressed();
                    break;
                }

                loadDeveloperAppsLView(((TextView) v).getText());
                break;
            case R.id.refresh_btn:
                if (!AppUtils.allowAction()) {
                    break;
                }
                refreshView();
                break;
            case R.id.login_btn:
                LoginDialog.create(mContext).show();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the CommentInfo from the view's tag. A tap on a liked comment takes the first branch
     * and a tap on an unliked one takes the second. Comments with a request already in flight, and
     * the user's own comments, stop early. The chosen listener is then attached to the icon's
     * support animation.
     */
    private void supportOrUnSupportComments(View v) {
        if (v.getTag(R.id.support_comment_info) == null) return;

        if (!mAccountCache.isLogin()) {
            showNoLoginAlertDialog(R.string.support_comment_no_user);
            return;
        }

        final CommentInfo commentInfo = (CommentInfo) v.getTag(R.id.support_comment_info);
        final ImageView iconView;
        Animation.AnimationListener listener;
        // 正在支持中,直接返回
        if (commentInfo.isLike) {
            // A liked comment is checked by comparing its user with the signed-in uid. An unliked
            // one uses isMyComment instead and shows a toast explaining why nothing happens.
            if (commentInfo.isSupporting || TextUtils.equals(commentInfo.user, AccountStore.getInstance().getUid())) {
                return;
            }
            iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
            listener = new SupportStartAnimationListener(this, commentInfo, iconView, v);
        } else {
            // 正在支持中,直接返回
            if (commentInfo.isSupporting) {
                return;
            }

            if (commentInfo.isMyComment) {
                ToastUtils.showToastRes(mContext, R.string.support_comment_for_self);
                return;
            }
            iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
            new StringBuilder(commentInfo.app_id).append("-").append(commentInfo.comment_id).toString();
            listener = new SupportDoneAnimationListener(this, commentInfo, iconView, v);
        }

        final Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.support_comments);
        operatingAnim.setAnimationListener(listener);
        iconView.startAnimation(operatingAnim);
    }

    /**
     * The action depends on the numeric state AppStateManager reports for the package. 4, 32 and
     * 64 start a download when AppUtils.isHttpUrl accepts the URL, 128 launches the app, 1 and 2
     * pause, and any other value does nothing. The button is disabled before download and pause to
     * block double taps.
     */
    private void operateApp(View v) {
        AppInfo info = (AppInfo) v.getTag();

        if (info == null) {
            AppLog.error("AppInfo is null");
            return;
        }

        String pkgName = info.appPackageName;

        switch (AppStateManager.getInstance().getAppState(pkgName)) {
            case 4:
            case 32:
            case 64:
                if (AppUtils.isHttpUrl(info.appDownloadUrl)) {
                    v.setEnabled(false);
                    download(info, v);
                } else {
                    ToastUtils.showToastRes(mContext, R.string.download_error_url);
                }
                break;
            case 128:
                open(info);
                break;
            case 1:
            case 2:
                v.setEnabled(false);
                pause(info);
                break;
            default:
                break;
        }
    }

    /**
     * Stamps the tab source on the AppInfo, then branches on network type. With no network the
     * button is re-enabled and a retry toast is shown. Wifi starts at once, and mobile data first
     * shows a size warning that the user must confirm.
     */
    private void download(AppInfo info, View downloadButton) {
        final String tabSource = getTabSource();
        info.tabSource = tabSource;

        // 0: no network, 1: mobile data, 2: wifi
        int currentNetworkType = AppUtils.getNetworkType(mContext);
        final String pkgName = info.appPackageName;

        // The button was disabled by operateApp, so every early return here enables it again.
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.error("Packagename is empty");
            downloadButton.setEnabled(true);
            return;
        }

        if (currentNetworkType == 0) {
            downloadButton.setEnabled(true);
            ToastUtils.showToastRes(mContext, R.string.retry_connection);
            return;
        }

        if (currentNetworkType == 2) {
            performAddDownloadTask(pkgName, info, downloadButton);
            return;
        }

        if (currentNetworkType == 1) {
            long totalSize = info.appBytes;

            // 是否是断点续传
            if (AppStateManager.getInstance().isDownloadPaused(info.appPackageName)) {
                AppInfo message = AppStateManager.getInstance().findApp(info.appPackageName);
                // When the state manager reports isDownloadPaused for the package, the warning
                // shows the stored total minus the bytes already fetched. For example, 10,000,000
                // total with 4,000,000 done shows 6,000,000. A stored total of zero or less falls
                // back to the full app size.
                totalSize = (message.downloadTotalBytes <= 0) ? info.appBytes : (message.downloadTotalBytes -
                        message.downloadCurrentBytes);
            }
            // The positive button does exactly what the wifi path does. The negative button calls
            // cancel, so it reaches the same CancelEnableListener as the back key or an outside
            // touch.
            new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppStoreDialogTheme))
                    .setTitle(R.string.alert_dataflow_title)
                    .setMessage(Html.fromHtml(getString(R.string.alert_dataflow_message, SizeFormatter.BTrim.format
                            (totalSize))))
                    .setPositiveButton(R.string.alert_dataflow_continue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            performAddDownloadTask(pkgName, info, downloadButton);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new CancelEnableListener(this, downloadButton))
                    .create().show();
            return;
        }
    }

    /**
     * Builds a file-scheme URI string for a path via Uri.fromFile.
     */
    private String convertPathToUri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * A package already downloading is continued. Otherwise, a local-source app that is in neither
     * the my-apps nor the updates list gets the install permission dialog first, and every other
     * app starts downloading directly.
     */
    final void performAddDownloadTask(String pkgname, AppInfo appInfo, View downloadButton) {
        if (!AppStateManager.getInstance().isDownloading(pkgname)) {
            boolean alert = TextUtils.equals(appInfo.appSource, "local") &&
                    !AppStateManager.getInstance().containsMyApp
                            (appInfo.appPackageName) &&
                    !AppStateManager.getInstance().containsUpdate
                            (appInfo.appPackageName);
            if (alert) {
                showInstallPermissionDlg(appInfo, downloadButton);
            } else {
                DownloadLauncher.startDownload(mContext, appInfo);
            }
        } else {
            DownloadLauncher.continueDownload(mContext, appInfo);
        }
    }

    /**
     * Launches through the package manager's launch intent. If there is none, the app is treated
     * as uninstalled: a toast is shown and the front detail view's download controls are rebound
     * from the AppInfo.
     */
    private void open(AppInfo info) {
        String packageName = info.appPackageName;
        if (TextUtils.isEmpty(packageName)) {
            AppLog.error("Packagename is empty");
            return;
        }
        PackageManager packageManager = mContext.getPackageManager();
        Intent i = packageManager
                .getLaunchIntentForPackage(packageName);
        if (i != null) {
            // Runs the target in its own task and resets that task if it is brought forward from
            // the background.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(i);
        } else {

            ToastUtils.showToast(mContext, getString(R.string.app_uninstalled));
            if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
                AppInfoBinder.updateDownloadStatus(mAppInfoView, info);
            } else {
                if (mState == STATE_DEV_APP_INFO) {
                    AppInfoBinder.updateDownloadStatus(mDevAppInfoView, info);
                }
            }
        }
    }

    private void pause(final AppInfo info) {
        DownloadLauncher.pauseDownload(mContext, info);
    }

    /**
     * Reads the tapped index and the full URL list from the thumbnail's tags and passes both to
     * ImageDetailActivity. An empty list opens nothing.
     */
    private void showInfoImages(View v) {
        int index = (Integer) v.getTag(R.id.image_index);
        String[] urllist = new String[0];
        List<String> list = (List<String>) v.getTag(R.id.image_urls);
        urllist = list.toArray(urllist);

        if (urllist == null || urllist.length == 0) {
            return;
        }

        final Intent intent = new Intent(mContext, ImageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("extra_image_index", index);
        intent.putExtra("extra_image_urls", urllist);
        mContext.startActivity(intent);
    }

    /**
     * Retry button handler. It shows loading, then repeats the request for the current screen: the
     * current comment page, the app info (partner or normal per mIsLocalApp), the current
     * developer list page, or the developer app's info.
     */
    protected void refreshView() {
        showLoadingView();

        if (mState == STATE_APP_COMMENTS) {
            AppApi.getInstance().fetchAppComments(mAppCommentsView.getTag(),
                    CommentsViewHelper.getPage(mAppCommentsView), this);
        } else if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
            refreshAppInfoView(mIsLocalApp ? 1 : 0, mNormalAppPkgName);
        } else if (mState == STATE_DEVELOPER_APP_LIST) {
            AppApi.getInstance().fetchDeveloperApps(ListViewHelper.getListKey(mDeveloperAppsLView),
                    ListViewHelper.getListPage(mDeveloperAppsLView), this);
        } else if (mState == STATE_DEV_APP_INFO) {
            AppApi.getInstance().fetchAppInfo(mDevAppPkgName, this);
        }
    }

    /**
     * Acts on whichever detail view is in front, and needs an AppInfo bound to it and a logged-in
     * user. The tag is cleared, the icon and the model are updated and a toast is shown before
     * AppStateManager removes the collection entry.
     */
    private void removeCollection(View v) {
        View appInfoView = null;

        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }

        if (appInfoView == null || appInfoView.getTag() == null) {
            return;
        }

        if (!mAccountCache.isLogin()) {
            showNoLoginAlertDialog(R.string.share_no_user);
            return;
        }

        v.setTag(null);
        v.setBackgroundResource(R.drawable.add_favorite_empty);
        AppInfo info = (AppInfo) appInfoView.getTag();
        info.isCollected = false;
        showToast(getActivity(), getActivity().getString(R.string.myapp_toast_app_delete, info.appName),
                Toast.LENGTH_SHORT);
        AppStateManager.getInstance().removeCollect(info.appPackageName);
    }

    /**
     * Mirror of removeCollection: the tag becomes true, the lit icon is set and isCollected
     * becomes true, then AppStateManager.addCollect receives the whole AppInfo.
     */
    private void addCollection(View v) {
        View appInfoView = null;
        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }
        if (appInfoView == null || appInfoView.getTag() == null) {
            return;
        }
        if (!mAccountCache.isLogin()) {
            showNoLoginAlertDialog(R.string.share_no_user);
            return;
        }
        v.setTag(true);
        v.setBackgroundResource(R.drawable.add_favorite_light);
        AppInfo info = (AppInfo) appInfoView.getTag();
        info.isCollected = true;
        showToast(getActivity(), getActivity().getString(R.string.myapp_toast_app_add, info.appName),
                Toast.LENGTH_SHORT);
        AppStateManager.getInstance().addCollect(info);
    }

    /**
     * The password dialog is created once, with this fragment, and reused on later calls.
     */
    final void checkPassword() {
        if (mCheckPasswordDialog == null) {
            mCheckPasswordDialog = new PasswordDialog(mContext, this);
        }
        mCheckPasswordDialog.show();
    }

    /**
     * Reached from handleMsgCheckPassWord. The nickname dialog is created once with the password
     * dialog and this fragment, then reused.
     */
    private void setNickname(String password) {
        if (mAddNicknameDialog == null) {
            mAddNicknameDialog = new NicknameDialog(mContext, mCheckPasswordDialog, this);
        }
        mAddNicknameDialog.show();
    }

    /**
     * Checks run in a fixed order before commenting: login first, then the app must be installed,
     * then a nickname must exist. Only after all three pass is the user's existing comment
     * fetched, so the comment dialog can be pre-filled from it.
     */
    private void addComment(View v) {
        // String.valueOf turns a missing tag into the text "null" rather than a null reference.
        String packageName = String.valueOf(v.getTag(R.id.app_packagename));
        if (!mAccountCache.isLogin()) {
            showNoLoginAlertDialog(R.string.add_comment_no_user);
            return;
        }

        if (!AppStateManager.getInstance().containsInstalled(packageName)) {
            ToastUtils.showToastRes(mContext, R.string.add_comment_no_buy);
            return;
        }

        // An empty nickname stops the comment here. The user is offered nickname setup, handled by
        // PasswordConfirmListener, instead.
        if (TextUtils.isEmpty(mAccountCache.getNickname())) {
            new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppStoreDialogTheme))
                    .setTitle(R.string.nickname_alert_title)
                    .setMessage(R.string.nickname_alert_context)
                    .setPositiveButton(R.string.nickname_settings, new PasswordConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
            return;
        }
        getComment(v);
    }

    protected void showToast(Context context, int resid, int duration) {
        showToast(context, context.getResources().getText(resid), duration);
    }

    /**
     * The first call creates mToast with the given context. Later calls only swap the text and
     * duration, so the newest message replaces the one on screen.
     */
    protected void showToast(Context context, CharSequence msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * The message is only set when the dialog is created. Because hideLoadingDialog drops the
     * instance, the next show after a hide builds a fresh dialog with the new string.
     */
    private void showLoadingCommentDlg(String string) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setMessage(string);
        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Shows a non-cancelable loading dialog and asks for the user's own comment on this package.
     * handleMsgGetComment and handleMsgGetCommentFailed both close that dialog and then open the
     * comment dialog.
     */
    private void getComment(View v) {
        this.showLoadingCommentDlg(mContext.getString(R.string.add_comment_loading));
        AppApi.getInstance().fetchCommentDetail(v.getTag(R.id.app_packagename), this);
    }

    /**
     * After a login or logout, each screen reloads what depends on the account. List screens
     * re-notify their adapters, while detail and comment screens fetch again. The blocking loading
     * dialog only appears when the fragment is visible.
     */
    final void refreshViewAfterAccountChange() {
        switch (mState) {
            case STATE_ORIGIN:
                updateOriginView();
                break;
            case STATE_APP_INFO:
            case STATE_SEARCH_APP_INFO:
                if (isVisible()) {
                    this.showLoadingCommentDlg(mContext.getString(R.string.add_comment_loading));
                }
                refreshAppInfoView(mIsLocalApp ? 1 : 0, mNormalAppPkgName);
                break;
            case STATE_APP_LIST:
            case STATE_HISTORY_TOPIC_APP_LIST:
                updateAppListView();
                break;
            case STATE_APP_COMMENTS:
                if (isVisible()) {
                    this.showLoadingCommentDlg(mContext.getString(R.string.add_comment_loading));
                }
                AppApi.getInstance().fetchAppComments(mAppCommentsView.getTag(),
                        CommentsViewHelper.getPage(mAppCommentsView), this);
                break;
            case STATE_DEVELOPER_APP_LIST:
                updateListView(mDeveloperAppsLView);
                break;
            case STATE_DEV_APP_INFO:
                if (isVisible()) {
                    this.showLoadingCommentDlg(mContext.getString(R.string.add_comment_loading));
                }
                AppApi.getInstance().fetchAppInfo(mDevAppPkgName, this);
                break;
        }
    }

    /**
     * Pre-fills the dialog from the tags the comment handlers put on the add-comment button and
     * forces the soft keyboard open.
     */
    private void showAddCommentDialog(View v) {
        if (mAddCommentDialog == null) {
            mAddCommentDialog = new CommentDialog(mContext, this);
        }
        mAddCommentDialog.setAppId(String.valueOf(v.getTag(R.id.app_packagename)));
        mAddCommentDialog.setCommentAndRating(
                String.valueOf(v.getTag(R.id.app_comment)),
                String.valueOf(v.getTag(R.id.app_score)));
        mAddCommentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAddCommentDialog.show();
    }

    /**
     * Expands the summary or features text of the detail view in front and hides the tapped "more"
     * button. The button stays visible if its text view cannot be found.
     */
    private void showMoreDetail(View v) {
        View appInfoView = null;
        TextView textView = null;
        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }
        if (appInfoView != null) {
            if (v.getId() == R.id.summary_more) {
                textView = (TextView) appInfoView.findViewById(R.id.appSummary);
            } else if (v.getId() == R.id.features_more) {
                textView = (TextView) appInfoView.findViewById(R.id.appFeatures);
            }
            if (textView != null) {
                //メッセージの最大の行を拡大する
                textView.setMaxLines(MAX_LINE_CNT);
                textView.requestLayout();
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All four conditions must hold: an attached activity that is not finishing, a created view,
     * and onDestroy not yet reached.
     */
    protected boolean isActivityCanUpdate() {
        return (getActivity() != null && !(getActivity().isFinishing()) && getView() != null && !mIsToDestroy);
    }

    /**
     * Only the normal detail screen is handled. Screenshot URLs go in order to the fixed image
     * views, and an empty URL is skipped without using a slot: URLs [a, "", b] fill slots 0 and 1
     * with a and b. Once every slot is filled, the remaining URLs are ignored.
     */
    private void resumeAppInfoScreenSnapsImageView() {
        if (mState != BaseFragment.STATE_APP_INFO || mAppInfoView == null ||
                mAppInfoView.getTag() == null) {
            return;
        }
        AppInfo appInfo = (AppInfo) mAppInfoView.getTag();
        int index = 0;
        for (String screenShotUrl : (List<String>) appInfo.appScreenSnaps) {
            if (TextUtils.isEmpty(screenShotUrl)) {
                continue;
            }
            if (index < AppInfoBinder.screenshotViewIds.length) {
                NetworkImageView networkImageView = (NetworkImageView) mAppInfoView
                        .findViewById(AppInfoBinder.screenshotViewIds[index++]);
                networkImageView.loadImage(screenShotUrl, ImageLoaderManager.getInstance(mContext).getImageLoader());
            } else {
                break;
            }
        }
    }

    protected void updateOriginView() {
    }

    protected void updateAppListView() {
    }

    /**
     * Rebinds the download controls only when something may have changed, then resyncs the
     * collection button with AppStateManager. Nothing happens without a view carrying an AppInfo
     * tag.
     */
    protected void updateAppInfoView(ViewGroup appInfoView) {
        if (appInfoView == null || appInfoView.getTag() == null) {
            return;
        }

        AppInfo appInfo = (AppInfo) appInfoView.getTag();
        String pkgName = appInfo.appPackageName;
        // During an active download the AppInfo's downloadStatus is compared, otherwise its
        // appState. The controls are rebound if that value differs from the manager's current
        // state, if any download status is set, or if either status control is still disabled, as
        // operateApp leaves them after a tap.
        int downloadStatus = AppStateManager.getInstance().isDownloading(pkgName) ? appInfo.downloadStatus :
                appInfo.appState;
        int status = AppStateManager.getInstance().getAppState(pkgName);

        if (appInfo.downloadStatus != 0 || downloadStatus != status || !appInfoView.findViewById(R.id
                .appStatusTextView).isEnabled() || !appInfoView.findViewById(R.id
                .appStatusIconView).isEnabled()) {
            AppInfoBinder.updateDownloadStatus(appInfoView, appInfo);
        }

        // The button tag holds what is currently drawn. For example, a tag of true for a package
        // no longer collected gives true != false, so the empty icon is set and the tag becomes
        // false.
        boolean isCollect = ((TextView) appInfoView.findViewById(R.id.addCollection)).getTag() != null
                ? (Boolean) ((TextView) appInfoView.findViewById(R.id.addCollection)).getTag() : false;
        boolean isCurrCollect = AppStateManager.getInstance().containsCollect(pkgName);
        if (isCollect != isCurrCollect) {
            int recourceId = 0;
            if (isCurrCollect) {
                recourceId = R.drawable.add_favorite_light;
            } else {
                recourceId = R.drawable.add_favorite_empty;
            }
            ((TextView) appInfoView.findViewById(R.id.addCollection)).setBackgroundResource(recourceId);
            ((TextView) appInfoView.findViewById(R.id.addCollection)).setTag(Boolean.valueOf(isCurrCollect));
        }
    }

    /**
     * Refreshes only the screen in front. States without a case here, such as the comment list,
     * are left untouched.
     */
    protected void updateVisibleView() {
        switch (mState) {
            case STATE_ORIGIN:
                updateOriginView();
                break;
            case STATE_APP_INFO:
            case STATE_SEARCH_APP_INFO:
                updateAppInfoView(mAppInfoView);
                break;
            case STATE_APP_LIST:
            case STATE_HISTORY_TOPIC_APP_LIST:
                updateAppListView();
                break;
            case STATE_DEVELOPER_APP_LIST:
                updateListView(mDeveloperAppsLView);
                break;
            case STATE_DEV_APP_INFO:
                updateAppInfoView(mDevAppInfoView);
                break;
        }
    }

    /**
     * Called by the observed managers, and directly with nulls by the like and unlike handlers.
     * Work is only posted to the UI thread while the fragment can still update, and
     * AccountChangeRunnable receives the data.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (isActivityCanUpdate()) {
            mActivity.runOnUiThread(new AccountChangeRunnable(this, data));
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * data is null or empty
     */
    public boolean isEmptyContent(String data) {
        // Treats null, "", and bodies that are exactly [] or {} after trimming as empty. For
        // example, " [] " is empty, but "[ ]" is not, because trim leaves inner spaces, and "   "
        // is not empty either.
        return (data == null
                || TextUtils.isEmpty(data) || "[]".equals(data.trim()) || "{}"
                .equals(data.trim()));
    }

    /**
     * Records the app and its source name, prepares or reuses the detail view (passing whether
     * from is 0) and shows loading. With a current view, the slide runs first and
     * AppFavoriteStateCallback continues after it. Without one, the app info is fetched at once.
     */
    protected void showAppInfoView(ViewGroup curView, String srcName, int from, AppInfo appInfo) {
        setState(STATE_APP_INFO);
        mNormalAppName = appInfo.appName;
        mNormalAppPkgName = appInfo.appPackageName;
        mNormalAppSrcName = srcName;

        mAppInfoView = AppInfoBinder.prepareAppInfoView(mParentView, mAppInfoView, this, (from == 0));
        showLoadingView();

        // Sharing stays disabled until handleMsgGetAppInfo binds a matching AppInfo and enables it
        // again.
        onTitleChangeListener.disableTitleButton(R.id.share_btn);
        if (curView != null) {
            startAnimation(curView, mStateView, new AppFavoriteStateCallback(this, from));
        } else {
            AppApi.getInstance().fetchAppInfo(mNormalAppPkgName, this);
        }
    }

    /**
     * Ignored unless a normal or search detail screen is in front. from 0 requests partner app
     * info, 1 requests regular app info, and any other value sends nothing.
     */
    protected void refreshAppInfoView(int from, Object appPkgName) {
        if (mState != STATE_APP_INFO && mState != STATE_SEARCH_APP_INFO) {
            return;
        }
        switch (from) {
            case 0:
                AppApi.getInstance().fetchPartnerAppInfo(appPkgName, this);
                break;
            case 1:
                AppApi.getInstance().fetchAppInfo(appPkgName, this);
                break;
        }
    }

    /**
     * Search counterpart of showAppInfoView. The source name is the app list string, the state is
     * STATE_SEARCH_APP_INFO, and AppSubscribeStateCallback runs after the slide.
     */
    protected void showSearchAppInfoView(ViewGroup curView, int from, AppInfo appInfo) {
        trackViewChanged(STATE_VIEW_SEARCH, STATE_VIEW_APPINFO);

        mNormalAppName = appInfo.appName;
        mNormalAppPkgName = appInfo.appPackageName;
        mNormalAppSrcName = getString(R.string.app_list);

        setState(STATE_SEARCH_APP_INFO);

        mAppInfoView = AppInfoBinder.prepareAppInfoView(mParentView, mAppInfoView, this, (from == 0));
        showLoadingView();

        if (curView != null) {
            startAnimation(curView, mStateView, new AppSubscribeStateCallback(this, from));
        } else {
            AppApi.getInstance().fetchAppInfo(mNormalAppPkgName, this);
        }
    }

    /**
     * Opens an app picked from the developer list in the separate mDevAppInfoView, so the original
     * detail view and its fields stay intact for the way back. The developer name stored as the
     * list's tag becomes the subtitle.
     */
    protected void loadDeveloperAppInfoView(AppInfo appInfo) {
        trackViewChanged(STATE_VIEW_DEVELOPERS, STATE_VIEW_APPINFO);

        mDevAppName = appInfo.appName;
        mDevAppPkgName = appInfo.appPackageName;

        setState(STATE_DEV_APP_INFO);

        onTitleChangeListener.onTitleChangeListener(mDevAppName, mDeveloperAppsLView.getTag().toString(),
                R.id.back_btn, R.id.share_btn);
        mDevAppInfoView = AppInfoBinder.prepareAppInfoView(mParentView, mDevAppInfoView, this, false);
        showLoadingView();

        startAnimation(mDeveloperAppsLView, mStateView, new PackageStateCallback(this, appInfo));
    }

    /**
     * Saves the current state in mDeveloperSrcState for the way back, then builds or reuses the
     * refreshable list for this developer. It slides away from mAppInfoView, and
     * DeveloperAppsLoadCallback runs after the slide.
     */
    protected void loadDeveloperAppsLView(Object developer) {
        trackViewChanged(STATE_VIEW_APPINFO, STATE_VIEW_DEVELOPERS);
        mDeveloperSrcState = mState;
        setState(STATE_DEVELOPER_APP_LIST);
        onTitleChangeListener.onTitleChangeListener(String.valueOf(developer), mNormalAppName, R.id.back_btn);
        showLoadingView();

        mDeveloperAppsLView = ListViewHelper.createRefreshListView(mParentView, mDeveloperAppsLView,
                mOnDevAppsItemClickListener, this, developer, null, null);
        // The refresh listener is attached only once, so a reused list keeps the listener it
        // already has.
        if (mDeveloperAppsLView.getRefreshListener() == null) {
            mDeveloperAppsLView.setRefreshListener(new DeveloperAppsLoadListener(this));
        }
        // The developer name kept as the tag is later read back as the title or subtitle of the
        // developer screens.
        mDeveloperAppsLView.setTag(String.valueOf(developer));

        startAnimation(mAppInfoView, mStateView, new DeveloperAppsLoadCallback(this));
    }

    /**
     * Replies that arrive after the user has left the developer list are ignored. Otherwise the
     * parsed page is merged into the list, and the list or the matching state view is shown.
     */
    protected void updateDeveloperAppsLView(String response) {
        if (mState != STATE_DEVELOPER_APP_LIST) {
            return;
        }
        AppList list = ResponseParser.parseAppList(response);
        refreshAppListView(mDeveloperAppsLView, list);
        showAppListStateView(mDeveloperAppsLView, true);
    }

    /**
     * Picks the source detail view and title from the current state, remembers that choice in
     * mCommentSource, then switches to the comment screen, titled with the app name.
     */
    protected void showAppCommentsView(Object appId) {
        trackViewChanged(STATE_VIEW_APPINFO, STATE_VIEW_APPCOMMENTS);
        ViewGroup curView = mAppInfoView;
        String title = mNormalAppName;

        if (mState == STATE_SEARCH_APP_INFO) {
            mCommentSource = COMMENT_SOURCE_SEARCH;
        } else if (mState == STATE_DEV_APP_INFO) {
            mCommentSource = COMMENT_SOURCE_DEV;
            curView = mDevAppInfoView;
            title = mDevAppName;
        } else {
            mCommentSource = COMMENT_SOURCE_NORMAL;
        }
        setState(STATE_APP_COMMENTS);
        onTitleChangeListener.onTitleChangeListener(getString(R.string.comments), title, R.id.back_btn, R.id.comment_btn);
        showLoadingView();

        ViewGroup container = mParentView;
        ViewGroup commentsView = mAppCommentsView;
        ViewGroup commentsDetailView;
        RefreshLoadListView commentsList;
        Context ctx = mContext;

        // The comment screen is inflated once and added to mParentView. Later calls find it by id,
        // empty its adapter and start again from page 1.
        if (commentsView == null) {
            commentsDetailView = (ViewGroup) View.inflate(ctx, R.layout.appinfo_comment_list, null);
            commentsDetailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(commentsDetailView);
            commentsList = (RefreshLoadListView) commentsDetailView.findViewById(R.id.appComments_lv);
            commentsList.disableRefresh();
            commentsList.setAdapter(new CommentAdapter(ctx, this));
        } else {
            commentsDetailView = (ViewGroup) container
                    .findViewById(R.id.app_comments_rl);
            commentsList = (RefreshLoadListView) commentsDetailView
                    .findViewById(R.id.appComments_lv);
            // The list wraps its adapter in a HeaderViewListAdapter, so the CommentAdapter is
            // unwrapped before it is reused.
            CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) commentsList
                    .getAdapter()).getWrappedAdapter();
            commentsList.setAdapter(adapter);
            adapter.getComments().clear();
            adapter.notifyDataSetChanged();
        }

        // Kept hidden until the first page arrives. The app id and page 1 are stored as tags, and
        // refresh and later page requests read them back.
        commentsDetailView.setVisibility(View.GONE);
        commentsDetailView.setTag(appId);
        commentsDetailView.setTag(R.id.app_comments_page, 1);
        commentsList.setLoadMoreEnabled(true);

        mAppCommentsView = commentsDetailView;
        commentsList = (RefreshLoadListView) mAppCommentsView
                .findViewById(R.id.appComments_lv);
        if (commentsList.getRefreshListener() == null) {
            commentsList.setRefreshListener(new AppCommentsLoadListener(this));
        }

        // DataRequestCallback receives the app id and runs once the state view has slid in.
        startAnimation(curView, mStateView, new DataRequestCallback(this, appId));
    }

    /**
     * The permission dialog is created once and reused. It receives the download button along with
     * the app.
     */
    private void showInstallPermissionDlg(AppInfo info, View downloadButton) {
        if (mPermissionDialog == null) {
            mPermissionDialog = new InstallPermissionDialog(mContext);
        }
        mPermissionDialog.show(info, downloadButton);
    }

    /**
     * Only works from a detail screen. It hides the view in front (or the state view if the detail
     * is still loading), resets to STATE_ORIGIN and lets the subclass show its main view, with no
     * slide animation.
     */
    public void backToMain() {
        ViewGroup curView = null;
        boolean isBack = false;
        switch (mState) {
            case STATE_APP_INFO:
            case STATE_SEARCH_APP_INFO:
                curView = getStateVisibleView(mAppInfoView);
                isBack = true;
                break;
            case STATE_DEV_APP_INFO:
                curView = getStateVisibleView(mDevAppInfoView);
                isBack = true;
                break;
            default:
                break;
        }
        if (isBack && curView != null) {
            curView.setVisibility(View.GONE);
            setState(STATE_ORIGIN);
            showMainView();
            trackViewChanged(STATE_VIEW_APPINFO, getMainViewName());
        }
    }

    /**
     * Returns null while a slide runs, so list item taps are ignored during transitions.
     */
    public AppInfo getAppInfoBeforeListItemClick(View view) {
        if (mIsAnimating) {
            return null;
        }
        return (AppInfo) view.getTag(R.id.appinfo);
    }

    /**
     * Accepts a list with or without header/footer wrapping and asks its AppListAdapter to refresh
     * through notifyIfEnabled. A missing list or adapter does nothing.
     */
    protected void updateListView(ListView list) {
        if (list == null || list.getAdapter() == null) {
            return;
        }
        AppListAdapter adapter = null;
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (AppListAdapter) ((HeaderViewListAdapter) list
                    .getAdapter()).getWrappedAdapter();
        } else {
            adapter = (AppListAdapter) list.getAdapter();
        }

        if (adapter != null) {
            adapter.notifyIfEnabled();
        }
    }

    /**
     * Shared reverse navigation. The state is set first, so the animation end callback and
     * updateVisibleView act on the destination screen; the title bar is updated before the slide
     * back.
     */
    protected void backView(ViewGroup curView, ViewGroup nexView,
                            int state, String title, String subTitle, int... buttonIds) {
        setState(state);
        onTitleChangeListener.onTitleChangeListener(title, subTitle, buttonIds);
        backAnimation(curView, nexView);
        updateVisibleView();
    }

    /**
     * Adds a list adapter refresh on top of backView, for destinations that are lists.
     */
    protected void backListView(ViewGroup curView, ListView nextView,
                                int state, String title, String subTitle, int... buttonIds) {
        backView(curView, nextView, state, title, subTitle, buttonIds);
        updateListView(nextView);
    }

    /**
     * Returns to the detail screen that opened the comments, as recorded in mCommentSource, and
     * refreshes its buttons. It then fetches the short comment list again, so comments added
     * meanwhile appear there.
     */
    protected void backAppInfoViewFromComments() {
        trackViewChanged(STATE_VIEW_APPCOMMENTS, STATE_VIEW_APPINFO);
        AppInfo appInfo = null;
        if (mCommentSource == COMMENT_SOURCE_SEARCH) {
            backView(mAppCommentsView, mAppInfoView, STATE_SEARCH_APP_INFO,
                    mNormalAppName, mNormalAppSrcName, R.id.back_btn, R.id.share_btn);
            appInfo = (AppInfo) mAppInfoView.getTag();
            updateAppInfoView(mAppInfoView);
        } else if (mCommentSource == COMMENT_SOURCE_DEV) {
            backView(mAppCommentsView, mDevAppInfoView, STATE_DEV_APP_INFO,
                    mDevAppName, mDeveloperAppsLView.getTag().toString(), R.id.back_btn, R.id.share_btn);
            appInfo = (AppInfo) mDevAppInfoView.getTag();
            updateAppInfoView(mDevAppInfoView);
        } else if (mCommentSource == COMMENT_SOURCE_NORMAL) {
            backView(mAppCommentsView, mAppInfoView, STATE_APP_INFO,
                    mNormalAppName, mNormalAppSrcName, R.id.back_btn, R.id.share_btn);
            appInfo = (AppInfo) mAppInfoView.getTag();
            updateAppInfoView(mAppInfoView);
        }

        String pkgName = null;
        if (appInfo != null) {
            pkgName = appInfo.appPackageName;
            AppApi.getInstance().fetchPackageComments(pkgName, COMMENTS_NUM_4_APP_INFO, this);
        }
        mCommentSource = COMMENT_SOURCE_NONE;
    }

    /**
     * Restores the state saved in mDeveloperSrcState, so a search detail screen comes back as
     * search and a normal one as normal.
     */
    protected void backAppInfoViewFromDevelopers() {
        trackViewChanged(STATE_VIEW_DEVELOPERS, STATE_VIEW_APPINFO);
        backView(mDeveloperAppsLView, mAppInfoView, mDeveloperSrcState,
                mNormalAppName, mNormalAppSrcName, R.id.back_btn, R.id.share_btn);
        updateAppInfoView(mAppInfoView);
    }

    /**
     * Goes back from a developer app's detail to the developer list, titled with the developer
     * name and subtitled with the original app's name.
     */
    protected void backDevelopersView() {
        trackViewChanged(STATE_VIEW_APPINFO, STATE_VIEW_DEVELOPERS);
        backView(mDevAppInfoView, mDeveloperAppsLView, BaseFragment.STATE_DEVELOPER_APP_LIST,
                mDeveloperAppsLView.getTag().toString(), mNormalAppName, R.id.back_btn);
        updateListView(mDeveloperAppsLView);
    }

    public void showNotFoundAppInfoView() {
    }

    /**
     * Drops the reply unless a detail screen is in front. After a successful parse it also drops
     * the reply unless the package matches the one that screen asked for, which discards a late
     * reply for an earlier app. A failed parse shows the not-found view in DetailFragment and the
     * retry view elsewhere.
     */
    final void handleMsgGetAppInfo(final String response) {
        hideLoadingDialog();
        if (mState != STATE_APP_INFO && mState != STATE_SEARCH_APP_INFO && mState != STATE_DEV_APP_INFO) {
            return;
        }
        AppInfo info = ResponseParser.parseAppInfo(response, mContext);
        if (info != null) {
            AppLog.debug("handleMsgGetAppInfo   mState " + mState + "   mNormalAppPkgName = " + mNormalAppPkgName + "  mDevAppPkgName = " + mDevAppPkgName + "  appInfo.appPackageName = " + info.appPackageName);
            if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
                if (!TextUtils.equals(mNormalAppPkgName, info.appPackageName)) return;
            } else if (mState == STATE_DEV_APP_INFO) {
                if (!TextUtils.equals(mDevAppPkgName, info.appPackageName)) return;
            }
        }
        if (info == null) {
            onTitleChangeListener.disableTitleButton(R.id.share_btn);
            if (getClass().equals(DetailFragment.class)) {
                showNotFoundAppInfoView();
            } else {
                showRefreshView();
            }
        } else {
            hideStateView();
            onTitleChangeListener.enableTitleButton(R.id.share_btn);
            if (mState == STATE_DEV_APP_INFO) {
                mDevAppInfoView.setVisibility(View.VISIBLE);
                AppInfoBinder.bindAppInfo(mDevAppInfoView, info);
            } else {
                mAppInfoView.setVisibility(View.VISIBLE);
                AppInfoBinder.bindAppInfo(mAppInfoView, info);
            }
            // Apps from the local source update their collection record and get the short comment
            // list. Apps from other sources only get their score.
            if (TextUtils.equals(info.appSource, "local")) {
                AppStateManager.getInstance().updateCollect(info);
                AppApi.getInstance().fetchPackageComments(info.appPackageName, COMMENTS_NUM_4_APP_INFO,
                        this);
            } else {
                // show score
                AppApi.getInstance().fetchAppScore(info.appPackageName, this);
            }
        }
    }

    public void showAppListEmptyView() {
    }

    /**
     * Only the five listed list states change anything. In the loaded state the list is shown, the
     * state view is hidden, and the adapter is refreshed when isUpdate is true.
     */
    public void showAppListStateView(ListView listView, boolean isUpdate) {
        // 1: loading, 3: empty, 4: load failed, 5: not logged in, 6: loaded
        switch (ListViewHelper.getListState(listView)) {
            case 1:
                listView.setVisibility(View.GONE);
                showLoadingView();
                break;
            case 4:
                listView.setVisibility(View.GONE);
                showRefreshView();
                break;
            case 6:
                if (isStateViewVisible()) {
                    hideStateView();
                }
                listView.setVisibility(View.VISIBLE);
                if (isUpdate) {
                    updateListView(listView);
                }
                break;
            case 3:
                listView.setVisibility(View.GONE);
                showAppListEmptyView();
                break;
            case 5:
                listView.setVisibility(View.GONE);
                showLoginView();
                break;
        }
    }

    /**
     * On page 1, null data marks the list failed (4) and empty data marks it empty (3). Past those
     * cases, non-empty data replaces the items on page 1 and scrolls to the top, or is appended on
     * later pages. If more pages exist the page tag advances, for example 2 becomes 3; otherwise
     * load-more is switched off.
     */
    public void refreshAppListView(RefreshLoadListView list, AppList data) {
        AppListAdapter adapter = null;
        int page = ListViewHelper.getListPage(list);
        if (data == null && page == 1) {
            ListViewHelper.setListState(list, 4);
            return;
        }

        if (data != null && data.isEmpty() && page == 1) {
            ListViewHelper.setListState(list, 3);
            return;
        }

        // Runs for every reply that passes the two first-page checks, including a null or empty
        // reply for a later page.
        ListViewHelper.resetRefreshListView(list);
        if (data != null && !data.isEmpty()) {
            if (list != null && list.getAdapter() != null) {
                adapter = (AppListAdapter) ((HeaderViewListAdapter) list
                        .getAdapter()).getWrappedAdapter();
                page = ListViewHelper.getListPage(list);
                if (page == 1) {
                    adapter.setItems(data.getDataList());
                    list.setSelection(0);
                } else {
                    adapter.addItems(data.getDataList());
                }
                if (!data.hasMore()) {
                    list.setLoadMoreEnabled(false);
                } else {
                    page = page + 1;
                    list.setTag(R.id.app_list_page, page);
                }
            }
        }
    }

    /**
     * Routed like the comments handler but parsed with parseAppComments, and it leaves any loading
     * dialog open.
     */
    final void handleMsgGetAppScoresSuccess(String response) {
        AppComments comments = ResponseParser.parseAppComments(response);
        if (mState == STATE_APP_COMMENTS) {
            if (isStateViewVisible()) {
                hideStateView();
            }
            if (mAppCommentsView.getVisibility() != View.VISIBLE) {
                mAppCommentsView.setVisibility(View.VISIBLE);
            }
            CommentsViewHelper.bindComments(mAppCommentsView, comments);
            mIsLoadedMoreOver = true;
        } else if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
            AppInfoBinder.bindCommentSection(mAppInfoView, comments, this);
        } else if (mState == STATE_DEV_APP_INFO) {
            AppInfoBinder.bindCommentSection(mDevAppInfoView, comments, this);
        }
    }

    /**
     * Closes the loading dialog, then binds the parsed comments to the full list when the comment
     * screen is in front, or to the short section of whichever detail screen is in front.
     */
    final void handleMsgGetAppCommentsSuccess(String request) {
        hideLoadingDialog();
        final AppComments comments = ResponseParser.parseAppCommentsWithScoreMap(request);
        if (mState == STATE_APP_COMMENTS) {
            if (isStateViewVisible()) {
                hideStateView();
            }
            if (mAppCommentsView.getVisibility() != View.VISIBLE) {
                mAppCommentsView.setVisibility(View.VISIBLE);
            }
            CommentsViewHelper.bindComments(mAppCommentsView, comments);
            mIsLoadedMoreOver = true;
        } else if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
            AppInfoBinder.bindCommentSection(mAppInfoView, comments, this);
        } else if (mState == STATE_DEV_APP_INFO) {
            AppInfoBinder.bindCommentSection(mDevAppInfoView, comments, this);
        }
    }

    /**
     * On the comment screen, a failed first page hides the list and offers retry, while a failed
     * later page only ends the load-more. Detail screens get an empty comment section instead.
     */
    final void handleMsgGetAppCommentsFailed(AppStoreError error) {
        hideLoadingDialog();
        if (mState == STATE_APP_COMMENTS) {
            int page = CommentsViewHelper.getPage(mAppCommentsView);
            if (page == 1) {
                if (mAppCommentsView.getVisibility() == View.VISIBLE) {
                    mAppCommentsView.setVisibility(View.GONE);
                }
                showRefreshView();
            } else {
                mIsLoadedMoreOver = true;
            }
        } else if (mState == STATE_APP_INFO || mState == STATE_SEARCH_APP_INFO) {
            AppInfoBinder.bindCommentSection(mAppInfoView, new AppComments(), this);
        } else if (mState == STATE_DEV_APP_INFO) {
            AppInfoBinder.bindCommentSection(mDevAppInfoView, new AppComments(), this);
        }
    }

    /**
     * Stores the user's earlier comment text (empty when absent) and score on the add-comment
     * button's tags, which showAddCommentDialog reads to pre-fill the dialog.
     */
    final void handleMsgGetComment(String content) {
        View appInfoView = null;
        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }
        if (appInfoView == null) {
            return;
        }
        hideLoadingDialog();
        CommentInfo commentInfo = ResponseParser.parseCommentInfo(content);
        View v = appInfoView.findViewById(R.id.addComment);
        v.setTag(R.id.app_comment, commentInfo.content == null ? "" : commentInfo.content);
        v.setTag(R.id.app_score, commentInfo.score);
        showAddCommentDialog(v);
    }

    /**
     * On failure the dialog still opens, with empty comment and score tags, so the user can write
     * a new comment.
     */
    final void handleMsgGetCommentFailed(AppStoreError error, String content) {
        View appInfoView = null;
        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }
        if (appInfoView == null) {
            return;
        }
        hideLoadingDialog();
        View v = appInfoView.findViewById(R.id.addComment);
        v.setTag(R.id.app_comment, "");
        v.setTag(R.id.app_score, "");
        showAddCommentDialog(v);
    }

    /**
     * Resets the comment screen's page tag to 1, reloads up to COMMENT_PAGE_SIZE comments for the
     * app id the dialog was set up with, and closes the dialog.
     */
    final void handleMsgAddComment(String content) {
        ToastUtils.showToastRes(mContext,
                R.string.add_comment_success);
        if (mAppCommentsView != null) {
            mAppCommentsView.setTag(R.id.app_comments_page, 1);
        }
        AppApi.getInstance().fetchPackageComments(mAddCommentDialog.getAppId(), COMMENT_PAGE_SIZE, this);
        if (mAddCommentDialog.isShowing()) {
            mAddCommentDialog.dismiss();
        }
    }

    /**
     * The dialog stays open so the text is kept, and resetState(false) is applied while it is
     * showing.
     */
    final void handleMsgAddCommentFailed(AppStoreError error, String content) {
        if (mAddCommentDialog.isShowing()) {
            mAddCommentDialog.resetState(false);
        }
    }

    /** Like and unlike replies, routed here by ServerResponseRunnable and ServerErrorRunnable. */
    static void handleMsgWithExtra(BaseFragment fragment, String response, Object cookie) {
        fragment.handleMsgSupportComment(response, cookie);
    }

    static void handleMsgWithExtraFailed(BaseFragment fragment, AppStoreError error, String content, Object cookie) {
        fragment.handleMsgSupportCommentFailed(error, content, cookie);
    }

    static void handleMsgWithExtraAlt(BaseFragment fragment, String response, Object cookie) {
        fragment.handleMsgUnsupportComment(response, cookie);
    }

    static void handleMsgWithExtraAltFailed(BaseFragment fragment, AppStoreError error, String content, Object cookie) {
        fragment.handleMsgUnSupportCommentFailed(error, content, cookie);
    }

    private void handleMsgSupportComment(String response, Object cookie) {
        handleSupportComment(response, null, cookie);
    }

    private void handleMsgSupportCommentFailed(AppStoreError error, String content, Object cookie) {
        handleSupportComment(content, error, cookie);
    }

    /**
     * The reply body's app_id and comment_id, each 0 when missing, must match the CommentInfo on
     * the view. Success, or error 1008005, marks the comment liked and raises the count. Any other
     * error shows a toast and fades the icon back to the unliked image. A parse failure rolls back
     * the same way.
     */
    final void handleSupportComment(String content, AppStoreError error, Object cookie) {
        if (cookie == null || !(cookie instanceof View)) return;
        View v = (View) cookie;
        boolean showToast = false;
        try {
            JSONObject json = new JSONObject(content);
            if (!json.isNull("body")) {
                int appId = json.getJSONObject("body").optInt("app_id", 0);
                int commentId = json.getJSONObject("body").optInt("comment_id", 0);
                if (v != null) {
                    TextView supportTimesTextView = (TextView) v.findViewById(R.id.comment_item_support_times);
                    CommentInfo commentInfo = (CommentInfo) v.getTag(R.id.support_comment_info);
                    // 响应了,不管成功还是失败,都去掉isSupporting
                    commentInfo.isSupporting = false;

                    boolean isTheComment = (commentInfo != null && commentInfo.app_id == appId && commentInfo.comment_id == commentId);

                    if (isTheComment) {
                        if (error == null || error.getErrorCode() == 1008005) { // 可以取消支持了
                            commentInfo.isLike = true;

                            commentInfo.commentSupportTimes++;
                            supportTimesTextView.setVisibility(View.VISIBLE);
                            // Counts above 9999 are capped in the display: 9999 becomes 10000 and
                            // shows "9999+".
                            supportTimesTextView.setText(commentInfo.commentSupportTimes > 9999 ? "9999+" : String.valueOf(commentInfo.commentSupportTimes));
                        } else {
                            showToast = true;
                            Toast.makeText(mContext, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            if (showToast) {
                TransitionDrawable drawable = getTransitionDrawable(R.drawable.comment_support);
                ImageView iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
                iconView.setImageDrawable(drawable);
                drawable.startTransition(TRANSITION_DURATION);
                CommentInfo info = (CommentInfo) v.getTag(R.id.support_comment_info);
                if (info != null) {
                    info.isSupporting = false;
                    info.isLike = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            TransitionDrawable drawable = getTransitionDrawable(R.drawable.comment_support);
            ImageView iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
            iconView.setImageDrawable(drawable);
            drawable.startTransition(TRANSITION_DURATION);
            CommentInfo info = (CommentInfo) v.getTag(R.id.support_comment_info);
            if (info != null) {
                info.isSupporting = false;
                info.isLike = false;
            }
        } finally {
            // 通知页面更新，去掉正在支持中状态
            update(null, null);
        }
    }

    private void handleMsgUnsupportComment(String response, Object cookie) {
        handleUnSupportComment(response, null, cookie);
    }

    private void handleMsgUnSupportCommentFailed(AppStoreError error, String content, Object cookie) {
        handleUnSupportComment(content, error, cookie);
    }

    /**
     * Mirror of handleSupportComment for unlikes. Error 1008007 counts as success, the count goes
     * down, and failures fade the icon back to the liked image and set isLike true again.
     */
    final void handleUnSupportComment(String content, AppStoreError error, Object cookie) {
        if (cookie == null || !(cookie instanceof View)) return;
        View v = (View) cookie;
        boolean showToast = false;
        try {
            JSONObject json = new JSONObject(content);
            if (!json.isNull("body")) {
                int appId = json.getJSONObject("body").optInt("app_id", 0);
                int commentId = json.getJSONObject("body").optInt("comment_id", 0);
                TextView supportTimesTextView = (TextView) v.findViewById(R.id.comment_item_support_times);
                if (v != null) {
                    CommentInfo commentInfo = (CommentInfo) v.getTag(R.id.support_comment_info);
                    // 响应了,不管成功还是失败,都去掉isSupporting
                    commentInfo.isSupporting = false;

                    boolean isTheComment = (commentInfo != null && commentInfo.app_id == appId && commentInfo.comment_id == commentId);

                    if (isTheComment) {
                        if (error == null || error.getErrorCode() == 1008007) { // 可以支持了
                            commentInfo.isLike = false;

                            commentInfo.commentSupportTimes--;
                            // At zero or below the count is hidden with INVISIBLE, keeping its
                            // space: a count of 1 drops to 0 and disappears.
                            if (commentInfo.commentSupportTimes <= 0) {
                                supportTimesTextView.setVisibility(View.INVISIBLE);
                            } else {
                                supportTimesTextView.setVisibility(View.VISIBLE);
                                supportTimesTextView.setText(commentInfo.commentSupportTimes > 9999 ? "9999+" : String.valueOf(commentInfo.commentSupportTimes));
                            }
                        } else {
                            showToast = true;
                            Toast.makeText(mContext, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            if (showToast) {
                TransitionDrawable drawable = getTransitionDrawable(R.drawable.comment_support_done);
                ImageView iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
                iconView.setImageDrawable(drawable);
                drawable.startTransition(TRANSITION_DURATION);
                CommentInfo info = (CommentInfo) v.getTag(R.id.support_comment_info);
                if (info != null) {
                    info.isSupporting = false;
                    info.isLike = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TransitionDrawable drawable = getTransitionDrawable(R.drawable.comment_support_done);
            ImageView iconView = (ImageView) v.findViewById(R.id.comment_item_support_icon);
            iconView.setImageDrawable(drawable);
            drawable.startTransition(TRANSITION_DURATION);
            CommentInfo info = (CommentInfo) v.getTag(R.id.support_comment_info);
            if (info != null) {
                info.isSupporting = false;
                info.isLike = true;
            }
        } finally {
            // 通知页面更新，去掉正在支持中状态
            update(null, null);
        }
    }

    /**
     * Continues the nickname flow by opening the nickname dialog. Any exception is only logged.
     */
    final void handleMsgCheckPassWord(String content) {
        try {
            setNickname(mCheckPasswordDialog.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new nickname as both nickname and username and closes the dialog. It then clicks
     * the add-comment button again, so the comment flow resumes now that a nickname exists.
     */
    final void handleMsgSetNickName(String content) {
        View appInfoView = null;

        if (mState == STATE_DEV_APP_INFO) {
            appInfoView = mDevAppInfoView;
        } else {
            appInfoView = mAppInfoView;
        }

        try {
            String nickName = mAddNicknameDialog.getNickname();
            mAccountCache.setNickname(nickName);
            mAccountCache.setUsername(nickName);
            mAddNicknameDialog.dismiss();
            if (appInfoView != null) {
                View v = appInfoView.findViewById(R.id.addComment);
                v.callOnClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook that lets subclasses drop replies by cookie. The base class accepts every reply.
     */
    protected boolean acceptCookie(Object cookie) {
        return true;
    }

    /**
     * Stops when there is no activity or teardown has begun, then checks the cookie. Accepted
     * replies are posted to the UI thread inside a ServerResponseRunnable.
     */
    @Override
    public void OnFetchDataSuccess(int code, int errorCode, String response,
                                   Object cookie) {
        if (mActivity == null || mIsToDestroy) {
            return;
        }
        if (!acceptCookie(cookie)) {
            return;
        }

        mActivity.runOnUiThread(new ServerResponseRunnable(this, code, response, cookie));
    }

    /**
     * Same gatekeeping as the success path, after which the error is posted to the UI thread
     * inside a ServerErrorRunnable.
     */
    @Override
    public void OnFetchDataFailed(int code, Throwable error, String request,
                                  Object cookie) {
        if (mActivity == null || mIsToDestroy) {
            return;
        }
        if (!acceptCookie(cookie)) {
            return;
        }

        mActivity.runOnUiThread(new ServerErrorRunnable(this, error, request,
                code, cookie));
    }

    /**
     * Hooks for subclasses to handle server replies and errors. The base class implementations do
     * nothing.
     */
    protected void refreshViewWithServerData(int code, String response) {
    }

    protected void refreshViewWithServerError(int code, AppStoreError error) {
    }

    /**
     * Records identifier as the current screen name in mStateViewName.
     */
    public void trackViewChanged(String prevIdentifier, String identifier) {
        mStateViewName = identifier;
    }

    /**
     * Item click listener for the developer app list, passed in by loadDeveloperAppsLView when the
     * list is created.
     */
    private View.OnClickListener mOnDevAppsItemClickListener = new DeveloperAppClickListener(this);

    /**
     * Builds a two-layer drawable: a ColorDrawable first and the bitmap decoded from resourceId
     * second. startTransition then fades from the first layer to the icon.
     */
    final TransitionDrawable getTransitionDrawable(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]
                {
                        new ColorDrawable(android.R.color.transparent),
                        new BitmapDrawable(mContext.getResources(), bitmap)
                });
        return transitionDrawable;
    }

    /**
     * Returns null outside detail screens. With an AppInfo tag, the name and share URL come from
     * it; otherwise both come from the appName view's text and tag.
     */
    public Bundle getShareData() {
        View info = null;
        switch (mState) {
            case STATE_APP_INFO:
            case STATE_SEARCH_APP_INFO:
                info = mAppInfoView;
                break;
            case STATE_DEV_APP_INFO:
                info = mDevAppInfoView;
                break;
        }
        Bundle appBundle = null;
        if (info != null) {
            appBundle = new Bundle();
            Object object = info.getTag();
            if (object instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) info.getTag();

                appBundle.putString("name", appInfo.appName);
                appBundle.putString("url", appInfo.appShareUrl);
            } else {
                TextView appNameView = (TextView) info.findViewById(R.id.appName);
                appBundle.putString("name", String.valueOf(appNameView.getText()));
                appBundle.putString("url", String.valueOf(appNameView.getTag()));
            }
        }
        return appBundle;
    }
}
