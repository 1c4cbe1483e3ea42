/*
 * Shows the user's own apps in three tabs (pending updates, bought apps and collected apps), each
 * a list built lazily inside one container and swapped by hiding the others. A separate
 * hidden-apps list is opened from the bought list's footer, and an app detail view from any list.
 * The current tab index is the shared state: tab clicks, restored state and back navigation all
 * run through the show*ListView methods, which set it and then choose the list's display state
 * from AppStateManager's loading flags and lists. Header and footer views mirror counts held by
 * AppStateManager, and the header's "all" button starts a network-checked, debounced batch run on
 * a background thread. refreshDataFromServer applies a hide, show or uncollect to AppStateManager
 * and drops that item from its adapter.
 */
package com.draberen.appstore.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.widget.MyAppActionListener;
import com.draberen.appstore.ui.widget.MyAppSwipeItemView;
import com.draberen.appstore.ui.widget.MyAppSwipeListView;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.DebounceHandler;
import com.draberen.appstore.util.SizeFormatter;
import com.draberen.appstore.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class MyAppFragment extends BaseFragment implements View.OnClickListener,
        MyAppActionListener {

    /**
     * Tab indexes start at 1 so that 0 can mean "no tab chosen yet"; onViewStateRestored maps 0 to
     * the update tab.
     */
    private static final int UPDATE_TAB = 1;
    private static final int BUY_TAB = 2;
    private static final int COLLECTION_TAB = 3;
    /**
     * Bundle key under which the current tab index is saved and restored.
     */
    private static final String MYAPP_TAB_TAG = "myapp_tabindex";

    private ViewGroup mMainView;
    /**
     * Container that holds the update, bought and collection lists side by side; only the current
     * tab's list is left visible.
     */
    private ViewGroup mListView;
    private ListView mUpdateListView;
    private AppListAdapter mUpdateAppListAdapter;
    private MyAppSwipeListView mBuyListView;
    MyAppSwipeListView mCollectionListView;
    MyAppSwipeListView mHideListView;
    private AppListAdapter mHideListAdapter;
    /**
     * Footer inflated once in onCreateView and shared by every add and remove on the bought list,
     * so it is attached at most once.
     */
    private View mFooter;
    /**
     * True when the detail view was opened from a tab list, false when it was opened from the
     * hidden-apps list; onBackPressed uses it to choose where to go back to.
     */
    private boolean mIsFromMain;
    private View mUpdateHeaderView = null;
    private View mBuyHeaderView = null;
    private RadioGroup mTabsGroup = null;
    /**
     * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new RadioChangeReceiver(this);

    private AppListAdapter mBuyAppListAdapter;
    private AppListAdapter mCollectionAppListAdapter;

    private Toast mToast;
    /**
     * Used by the "all" button to drop clicks that come too soon after the previous one.
     */
    private DebounceHandler mDoubleClickChecker;

    public static MyAppFragment newInstance(String param) {
        MyAppFragment fragment = new MyAppFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoubleClickChecker = DebounceHandler.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = (ParentView) inflater.inflate(R.layout.fragment_myapp,
                container, false);
        // Inflated with no parent so it can later be passed to addFooterView on the bought list.
        mFooter = inflater.inflate(R.layout.show_hide_apps, null);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three tab buttons feed onClick, which switches tabs only when the tapped tab differs
        // from the current one, except for the bought tab.
        mParentView.findViewById(R.id.update_btn).setOnClickListener(this);
        mParentView.findViewById(R.id.buy_btn).setOnClickListener(this);
        mParentView.findViewById(R.id.collection_btn).setOnClickListener(this);

        mMainView = (ViewGroup) mParentView.findViewById(R.id.fragment_myapp_ll);
        mListView = (ViewGroup) mMainView.findViewById(R.id.my_list_lv);
        mTabsGroup = (RadioGroup) mParentView.findViewById(R.id.myapp_tab_radiogroup);

        mListItemClickListener = new AppDetailClickListener(this);
        mTabsGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draberen.appstore.radio_changed");
        // This registration is paired with the unregisterReceiver call in onDestroy.
        mContext.registerReceiver(mReceiver, intentFilter);
        // Support-v4 r7 does not call onViewStateRestored, so it is called here.
        onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes any swiped-open rows so they are closed when it returns;
        // super is only reached when the fragment becomes visible, after the account data is
        // refreshed.
        if (hidden) {
            if (mBuyListView != null) {
                mBuyListView.closeOpenItems(false);
            }
            if (mHideListView != null) {
                mHideListView.closeOpenItems(false);
            }
            if (mCollectionListView != null) {
                mCollectionListView.closeOpenItems(false);
            }
        } else {
            if (AccountStore.isLogin()) {
                mAccountRequestHelper.refreshUserData();
            }
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the index so onViewStateRestored can reopen the same tab, for example the bought
        // tab when it is 2.
        outState.putInt(MYAPP_TAB_TAG, mCurrTabIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the saved tab when a bundle exists, otherwise keeps the current index, and falls back
     * to the update tab when the index is still 0; it then checks the matching radio button and
     * builds and shows that tab's list.
     */
    public void onViewStateRestored(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mCurrTabIndex = savedInstanceState.getInt(MYAPP_TAB_TAG, 0);
        }
        if (mCurrTabIndex == 0) {
            mCurrTabIndex = UPDATE_TAB;
        }

        // An index outside 1 to 3 matches no case, so no list is shown.
        switch (mCurrTabIndex) {
        case UPDATE_TAB:
            mTabsGroup.check(R.id.update_btn);
            showUpdateListView();
            break;
        case BUY_TAB:
            mTabsGroup.check(R.id.buy_btn);
            showBuyListView();
            break;
        case COLLECTION_TAB:
            mTabsGroup.check(R.id.collection_btn);
            showCollectionListView();
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Swiped-open rows are closed without animation whenever the fragment pauses.
        if (mBuyListView != null) {
            mBuyListView.closeOpenItems(false);
        }
        if (mHideListView != null) {
            mHideListView.closeOpenItems(false);
        }
        if (mCollectionListView != null) {
            mCollectionListView.closeOpenItems(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AccountStore.isLogin()) {
            mAccountRequestHelper.refreshUserData();
        }
    }

    /**
     * Builds the "all" header for the update or bought tab from the same layout; any other model
     * returns null. The button's tag holds the model, and the button is wired to onClick, which
     * sends it to the update_all_btn case.
     */
    private View createHeaderView(int model) {
        View view = null;
        switch (model) {
        case UPDATE_TAB:
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.myapp_update_list_header, null);
            break;
        case BUY_TAB:
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.myapp_update_list_header, null);
            break;
        }

        if (view != null) {
            // The header itself is made non-interactive so taps on it fall through to nothing;
            // only its button reacts.
            view.setClickable(false);
            view.setFocusable(false);
            view.setOnTouchListener(null);
            view.setOnClickListener(null);

            View update_btn = view.findViewById(R.id.update_all_btn);
            update_btn.setTag(model);
            update_btn.setOnClickListener(this);
            // The bought tab reuses the update layout and only swaps the button text and icon.
            if (BUY_TAB == model) {
                ((TextView) view.findViewById(R.id.update_all_btn))
                        .setText(R.string.buy_all);
                ((ImageView) view.findViewById(R.id.update_icon))
                        .setImageResource(R.drawable.installing_box);
            }
        }

        return view;
    }

    /**
     * Rebuilds the current tab's list before animating back to the main view, so it shows fresh
     * data. The state view slides in only on the update and collection tabs.
     */
    private void backHomeView(ViewGroup fromview) {
        updateOriginView();
        backView(fromview, mMainView, 0, getString(R.string.myapp), null,
                R.id.settings_btn);

        if (mCurrTabIndex == UPDATE_TAB || mCurrTabIndex == COLLECTION_TAB) {
            if (this.isStateViewVisible()) {
                setViewAnimation(mStateView, R.anim.slide_in_from_left, false,
                        false);
            }
        }

        // Clears the flag because the detail or hidden view it described has now been left.
        mIsFromMain = false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false whenever this method handled the press itself; in state 0 it stays true
        // when no swiped row was open, and unhandled states go to super.
        boolean consume = true;
        switch (mState) {

        case 0:
            // In state 0 a back press first closes a swiped-open row on the current swipe list
            // instead of leaving.
            if (mCurrTabIndex == BUY_TAB && mBuyListView != null
                    && mBuyListView.hasOpenItem()) {
                mBuyListView.closeOpenItems(true);
                consume = false;
            } else if (mCurrTabIndex == COLLECTION_TAB
                    && mCollectionListView != null
                    && mCollectionListView.hasOpenItem()) {
                mCollectionListView.closeOpenItems(true);
                consume = false;
            }
            break;
        // State 2 is the one showHideListView sets: an open row is closed first, otherwise the
        // view returns to the main tabs.
        case 2:
            if (mHideListView.hasOpenItem()) {
                mHideListView.closeOpenItems(true);
            } else {
                trackViewChanged("HIDDEN_VIEW", "UPDATE_VIEW");

                backHomeView(mHideListView);
            }
            consume = false;
            break;
        // Back from the detail view goes to the main tabs or to the hidden list, depending on
        // where showAppDetailInfo recorded it was opened from.
        case 3:
            if (mIsFromMain) {
                backHomeView(mAppInfoView);
                consume = false;
                trackViewChanged("APPINFO_VIEW",
                        getTabViewName(mCurrTabIndex));
            } else {
                trackViewChanged("APPINFO_VIEW", "HIDDEN_VIEW");
                backListView(mAppInfoView, mHideListView, 2,
                        getString(R.string.myapp_show_hide_apps),
                        getString(R.string.myapp), R.id.back_btn);
                // Reloads the hidden list, since an item may have been shown again while the
                // detail view was open.
                updateAppListView();
                consume = false;
            }
            break;
        default:
            consume = super.onBackPressed();
            break;
        }
        return consume;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // the "show hidden apps" footer has no item id
        if (id == -1L) {
            showHideListView();
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored while a view change animation is running.
        if (!mIsAnimating) {
            switch (v.getId()) {
            case R.id.update_btn:
                // The update and collection tabs do nothing when they are already current, while
                // the bought tab rebuilds its list on every tap; showMainView relies on this when
                // it replays a click on the checked tab.
                if (mCurrTabIndex != UPDATE_TAB) {
                    trackViewChanged(getTabViewName(mCurrTabIndex),
                            getTabViewName(UPDATE_TAB));
                    showUpdateListView();
                    // Asks for a reload only if that tab's data is still unloaded.
                    checkDataValid();
                }
                break;
            case R.id.buy_btn:
                if (mCurrTabIndex == BUY_TAB) {
                    showBuyListView();
                } else {
                    trackViewChanged(getTabViewName(mCurrTabIndex),
                            getTabViewName(BUY_TAB));
                    showBuyListView();
                    checkDataValid();
                }
                break;
            case R.id.collection_btn:
                if (mCurrTabIndex != COLLECTION_TAB) {
                    trackViewChanged(getTabViewName(mCurrTabIndex),
                            getTabViewName(COLLECTION_TAB));
                    showCollectionListView();
                    checkDataValid();
                }
                break;
            case R.id.update_all_btn:
                // In safe mode the click is dropped and the button stays enabled.
                if(AppStoreApplication.getInstance().checkSafeMode()){
                    return;
                }
                // A click that comes too soon is logged and ignored; otherwise the button is
                // disabled before the batch starts, so a second tap cannot start it twice.
                if (mDoubleClickChecker.restartDelayedMessage()) {
                    AppLog.debug("click too quick ,ignore");
                    break;
                } else {
                    v.setEnabled(false);
                }
                onUpdateAll(v);
                break;
            default: {
                // A missing header counts as a disabled button, so status clicks on that tab are
                // ignored.
                boolean updateEnabled = mUpdateHeaderView != null
                        ? mUpdateHeaderView.findViewById(R.id.update_all_btn).isEnabled()
                        : false;
                boolean buyEnabled = mBuyHeaderView != null
                        ? mBuyHeaderView.findViewById(R.id.update_all_btn).isEnabled()
                        : false;

                // status clicks are ignored while the current tab's "all" button is disabled
                if ((v.getId() != R.id.appStatusTextView && v.getId() != R.id.appStatusIconView)
                        || ((mCurrTabIndex != UPDATE_TAB || updateEnabled)
                                && (mCurrTabIndex != BUY_TAB || buyEnabled))) {
                    super.onClick(v);
                }
                break;
            }
            }
        }
    }

    /**
     * Called after a tab switch so a tab whose data never loaded triggers its own fetch: a retry
     * for updates, or a refresh for bought or collected apps.
     */
    public void checkDataValid() {
        switch (mCurrTabIndex) {
        case UPDATE_TAB:
            if (AppStateManager.getInstance().isUnloaded("UPDATE")) {
                AppStateManager.getInstance().scheduleUpdateRetry();
            }
            break;
        case BUY_TAB:
            if (AppStateManager.getInstance().isUnloaded("MYAPPS")) {
                AppStateManager.getInstance().refreshMyApps();
            }
            break;
        case COLLECTION_TAB:
            if (AppStateManager.getInstance().isUnloaded("COLLECT")) {
                AppStateManager.getInstance().refreshCollect();
            }
            break;
        }
    }

    /**
     * Picks an action by network type. Type 0 re-enables the button and shows a retry toast, and
     * type 2 proceeds straight away. Type 1 first shows a confirmation dialog with the total size,
     * then goes on through the dialog listeners.
     */
    private void onUpdateAll(View view) {
        int type = AppUtils.getNetworkType(mContext);
        if (type == 0) {
            view.setEnabled(true);
            ToastUtils.showToastRes(mContext, R.string.retry_connection);
        } else if (type == 2) {
            manageUpdateAll(view);
        } else if (type == 1) {
            // The size stays empty on the collection tab, which has no "all" header to start this
            // from.
            String size = "";
            if (mCurrTabIndex == BUY_TAB) {
                size = SizeFormatter.BTrim.format(AppStateManager.getInstance().uninstalledBoughtBytes);
            } else if (mCurrTabIndex == UPDATE_TAB) {
                size = SizeFormatter.BTrim.format(AppStateManager.getInstance().updateBytes);
            }

            // The button view is handed to every dialog listener, covering the continue, cancel
            // and back-key dismissal paths.
            AlertDialog dialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(mContext,
                            R.style.AppStoreDialogTheme))
                    .setTitle(R.string.alert_dataflow_title)
                    .setMessage(
                            Html.fromHtml(getString(
                                    R.string.alert_dataflow_message, size)))
                    .setPositiveButton(R.string.alert_dataflow_continue,
                            new UpdateAllConfirmListener(this, view))
                    .setNegativeButton(android.R.string.cancel,
                            new UpdateAllCancelListener(this, view))
                    .setOnCancelListener(new UpdateCancelListener(this, view))
                    .create();
            dialog.show();
        }
    }

    /**
     * The bought tab asks for an install confirmation before the batch starts. The update tab
     * starts it right away.
     */
    final void manageUpdateAll(View v) {
        if (mCurrTabIndex == BUY_TAB) {
            AlertDialog d = new AlertDialog.Builder(
                    new ContextThemeWrapper(mContext,
                            R.style.AppStoreDialogTheme))
                    .setTitle(R.string.alert_installApp_title)
                    .setMessage(R.string.alert_installApp_message)
                    .setPositiveButton(android.R.string.ok,
                            new ExecuteUpdateAllListener(this))
                    .setNegativeButton(android.R.string.cancel,
                            new CancelUpdateListener(this, v))
                    .setOnCancelListener(new MyAppCancelListener(this, v))
                    .create();
            d.show();
        } else {
            executeUpdateAll();
        }
    }

    final void executeUpdateAll() {
        // The batch runs on a new thread so the UI thread is not blocked; DownloadAllRunnable
        // receives this fragment.
        new Thread(new DownloadAllRunnable(this)).start();
    }

    /**
     * Makes the update tab current, hides the other two lists, builds the update list on first use
     * and sets its display state.
     */
    private void showUpdateListView() {
        mCurrTabIndex = UPDATE_TAB;

        if (isStateViewVisible()) {
            hideStateView();
        }

        if (mBuyListView != null && mBuyListView.getVisibility() != View.GONE) {
            mBuyListView.setVisibility(View.GONE);
        }

        if (mCollectionListView != null
                && mCollectionListView.getVisibility() != View.GONE) {
            mCollectionListView.setVisibility(View.GONE);
        }

        // Built only once; later calls reuse the list and its adapter.
        if (mUpdateListView == null) {

            mUpdateHeaderView = createHeaderView(UPDATE_TAB);
            Context context = mListView.getContext();
            mUpdateListView = (ListView) View.inflate(context,
                    R.layout.app_normal_list, null);
            mUpdateListView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mUpdateHeaderView != null) {
                // The header is added before setAdapter, which makes getAdapter return a
                // HeaderViewListAdapter wrapper. The cast below depends on that, and
                // createHeaderView always returns a view for this tab.
                mUpdateListView.addHeaderView(mUpdateHeaderView);
            }
            mListView.addView(mUpdateListView);
            mUpdateListView.setAdapter(new AppListAdapter(context,
                    mUpdateListView, this, mListItemClickListener, null));
            ListViewHelper.resetListViews(new ListView[] { mUpdateListView });
            mUpdateAppListAdapter = (AppListAdapter) ((HeaderViewListAdapter) mUpdateListView
                    .getAdapter()).getWrappedAdapter();
        }

        // State 1 is chosen while either the update list or the installed list is loading, state 3
        // when the update list is empty, and state 6 otherwise.
        if (AppStateManager.getInstance().isLoading("UPDATE")
                || AppStateManager.getInstance().isLoading("INSTALLED")) {
            ListViewHelper.setListState(mUpdateListView, 1);
        } else {
            if (AppStateManager.getInstance().getAppList("UPDATE").isEmpty()) {
                ListViewHelper.setListState(mUpdateListView, 3);
            } else {
                ListViewHelper.setListState(mUpdateListView, 6);
            }
        }

        this.showAppListStateView(mUpdateListView, true);
    }

    /**
     * Same pattern as the update tab, but the display state also depends on login. When not logged
     * in, state 5 is chosen before the loading check is reached.
     */
    private void showBuyListView() {
        mCurrTabIndex = BUY_TAB;

        if (isStateViewVisible()) {
            hideStateView();
        }

        if (mUpdateListView != null && mUpdateListView.getVisibility() != View.GONE) {
            mUpdateListView.setVisibility(View.GONE);
        }

        if (mCollectionListView != null
                && mCollectionListView.getVisibility() != View.GONE) {
            mCollectionListView.setVisibility(View.GONE);
        }

        if (mBuyListView == null) {
            mBuyHeaderView = createHeaderView(BUY_TAB);
            // Passes the header so that getAdapter returns a HeaderViewListAdapter, and the
            // wrapped AppListAdapter is unwrapped from it below.
            mBuyListView = ListViewHelper.createSwipeListView(mListView,
                    mBuyListView, 2, mBuyHeaderView, this, this);

            // Item clicks here reach onItemClick, where the hidden-apps footer, with id -1, opens
            // the hidden list.
            mBuyListView.setOnItemClickListener(this);
            mBuyAppListAdapter = (AppListAdapter) ((HeaderViewListAdapter) mBuyListView
                    .getAdapter()).getWrappedAdapter();
        }

        if (!AccountStore.isLogin()) {
            ListViewHelper.setListState(mBuyListView, 5);
        } else if (AppStateManager.getInstance().isLoading("MYAPPS")) {
            ListViewHelper.setListState(mBuyListView, 1);
        } else {
            if (AppStateManager.getInstance().getAppList("MYAPPS").isEmpty()) {
                ListViewHelper.setListState(mBuyListView, 3);
            } else {
                // The header and footer counts are refreshed only when the list has items; every
                // branch ends by showing the list through showAppListStateView.
                ListViewHelper.setListState(mBuyListView, 6);
                updateBuyHeaderView();
                updateBuyFooterView();
                showAppListStateView(mBuyListView, true);
                return;
            }
        }
        showAppListStateView(mBuyListView, true);
    }

    /**
     * Same pattern as the bought tab, with no header or footer counts.
     */
    private void showCollectionListView() {
        mCurrTabIndex = COLLECTION_TAB;

        if (isStateViewVisible()) {
            hideStateView();
        }

        if (mUpdateListView != null && mUpdateListView.getVisibility() != View.GONE) {
            mUpdateListView.setVisibility(View.GONE);
        }

        if (mBuyListView != null && mBuyListView.getVisibility() != View.GONE) {
            mBuyListView.setVisibility(View.GONE);
        }

        if (mCollectionListView == null) {
            // No header is passed, and the adapter is cast directly rather than unwrapped as on
            // the bought list.
            mCollectionListView = ListViewHelper.createSwipeListView(mListView,
                    mCollectionListView, 1, null, this, this);
            mCollectionAppListAdapter = (AppListAdapter) mCollectionListView
                    .getAdapter();
        }

        if (!AccountStore.isLogin()) {
            ListViewHelper.setListState(mCollectionListView, 5);
        } else if (AppStateManager.getInstance().isLoading("COLLECT")) {
            ListViewHelper.setListState(mCollectionListView, 1);
        } else {
            if (AppStateManager.getInstance().getAppList("COLLECT").isEmpty()) {
                ListViewHelper.setListState(mCollectionListView, 3);
            } else {
                ListViewHelper.setListState(mCollectionListView, 6);
                showAppListStateView(mCollectionListView, true);
                return;
            }
        }
        showAppListStateView(mCollectionListView, true);
    }

    /**
     * Switches to state 2 and retitles the screen, then builds the hidden list on first use,
     * reloads its items and animates it in over the main view.
     */
    private void showHideListView() {
        trackViewChanged("UPDATE_VIEW", "HIDDEN_VIEW");
        this.setState(2, false);
        onTitleChangeListener.onTitleChangeListener(
                getString(R.string.myapp_show_hide_apps),
                getString(R.string.myapp), R.id.back_btn);

        if (mHideListView == null) {
            // Unlike the tab lists, this one is built in the fragment's root view, because it
            // replaces the whole main view.
            mHideListView = ListViewHelper.createSwipeListView(mParentView,
                    mHideListView, 3, null, this, this);
            mHideListAdapter = (AppListAdapter) mHideListView.getAdapter();
            mHideListAdapter.setItems(AppStateManager.getInstance().getAppList(
                    "MYAPPS_HIDEN"));
        }

        // Runs on every call, including right after creation, so the list always reflects the
        // current hidden apps.
        updateAppListView();

        startAnimation(mMainView, mHideListView);
    }

    @Override
    public void showAppListEmptyView() {
        super.showAppListEmptyView();
        String errorTitle;
        String errorMsg;
        int errorIcon;
        // Title, message and icon are chosen per tab; for any other index only the base class's
        // empty view is shown.
        switch (mCurrTabIndex) {
        case UPDATE_TAB:
            errorTitle = getString(R.string.myapp_list_empty,
                    getString(R.string.myapp_update));
            errorMsg = getString(R.string.myapp_update_des);
            errorIcon = R.drawable.update_empty;

            StateViewHelper.showEmpty(mStateView, errorTitle, errorMsg, errorIcon);
            break;
        case BUY_TAB:
            errorTitle = getString(R.string.myapp_list_empty,
                    getString(R.string.myapp_buy_empty));
            errorMsg = getString(R.string.myapp_buy_des);
            errorIcon = R.drawable.buy_empty;

            StateViewHelper.showEmpty(mStateView, errorTitle, errorMsg, errorIcon);
            break;
        case COLLECTION_TAB:
            errorTitle = getString(R.string.myapp_list_empty,
                    getString(R.string.myapp_collection));
            errorMsg = getString(R.string.myapp_collect_des);
            errorIcon = R.drawable.collection_empty;

            StateViewHelper.showEmpty(mStateView, errorTitle, errorMsg, errorIcon);
            break;
        }
    }

    @Override
    public void showLoginView() {
        super.showLoginView();
        // The message stays empty on the update tab, which only the bought and collection tabs'
        // login states use.
        String errorMsg = "";
        if (mCurrTabIndex == BUY_TAB) {
            errorMsg = mContext.getString(R.string.login_alert,
                    mContext.getString(R.string.myapp_buy));
        } else if (mCurrTabIndex == COLLECTION_TAB) {
            errorMsg = mContext.getString(R.string.login_alert,
                    mContext.getString(R.string.myapp_collection));
        }
        StateViewHelper.showLogin(mStateView, errorMsg, this);
    }

    @Override
    public synchronized boolean isMyAppsDownloading() {
        List<AppInfo> list = AppStateManager.getInstance().getAppList(
                "MYAPPS_SHOWN");
        if (list == null || list.isEmpty()) {
            return false;
        }

        Iterator<AppInfo> iter = list.iterator();
        while (iter.hasNext()) {
            AppInfo appInfo = iter.next();
            if (AppStateManager.getInstance().isDownloadActive(
                    appInfo.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over the hidden bought apps.
     */
    private synchronized boolean isMyHiddenAppsDownloading() {
        List<AppInfo> list = AppStateManager.getInstance().getAppList(
                "MYAPPS_HIDEN");
        if (list == null || list.isEmpty()) {
            return false;
        }

        Iterator<AppInfo> iter = list.iterator();
        while (iter.hasNext()) {
            AppInfo appInfo = iter.next();
            if (AppStateManager.getInstance().isDownloadActive(
                    appInfo.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over the collected apps.
     */
    private synchronized boolean isMyCollectionsDownloading() {
        List<AppInfo> list = AppStateManager.getInstance().getAppList(
                "COLLECT");
        if (list == null || list.isEmpty()) {
            return false;
        }

        Iterator<AppInfo> iter = list.iterator();
        while (iter.hasNext()) {
            AppInfo appInfo = iter.next();
            if (AppStateManager.getInstance().isDownloadActive(
                    appInfo.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    private void updateUpdateHeaderView() {
        if (mUpdateListView == null) {
            return;
        }

        // The header is shown only while updateCount is above zero; at 3, the plural text is
        // built for 3. At zero it is removed and its button re-enabled, so it is clickable again
        // the next time it appears.
        int updateCount = AppStateManager.getInstance().updateCount;
        int count = mUpdateListView.getHeaderViewsCount();
        if (updateCount <= 0) {
            if (count > 0) {
                // Removing only when a header is attached prevents a failed removal on a list that
                // has none.
                mUpdateListView.removeHeaderView(mUpdateHeaderView);
            }
            mUpdateHeaderView.setVisibility(View.GONE);
            mUpdateHeaderView.findViewById(R.id.update_all_btn).setEnabled(true);
        } else {
            if (count <= 0) {
                // Added again as not selectable, so taps on the header are never treated as item
                // clicks.
                mUpdateListView.addHeaderView(mUpdateHeaderView, null, false);
            }
            mUpdateHeaderView.setVisibility(View.VISIBLE);
            // getResources needs the fragment to be attached, so the text is left as it was while
            // it is detached.
            if (isAdded()) {
                String text = getResources().getQuantityString(
                        R.plurals.myapp_update_count, updateCount, updateCount);
                TextView textView = (TextView) mUpdateHeaderView
                        .findViewById(R.id.update_prompt);
                textView.setText(text);
            }
        }
    }

    private void updateBuyHeaderView() {
        if (mBuyListView == null) {
            return;
        }

        // Same rules as the update header, but driven by uninstalledBoughtCount with the uninstall
        // plural.
        int buyCount = AppStateManager.getInstance().uninstalledBoughtCount;
        int count = mBuyListView.getHeaderViewsCount();
        if (buyCount <= 0) {
            if (count > 0) {
                mBuyListView.removeHeaderView(mBuyHeaderView);
            }
            mBuyHeaderView.setVisibility(View.GONE);
            mBuyHeaderView.findViewById(R.id.update_all_btn).setEnabled(true);
        } else {
            if (count <= 0) {
                // Added again as not selectable, like the update header.
                mBuyListView.addHeaderView(mBuyHeaderView, null, false);
            }
            mBuyHeaderView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                String text = getResources().getQuantityString(
                        R.plurals.myapp_uninstall_count, buyCount, buyCount);
                TextView textView = (TextView) mBuyHeaderView
                        .findViewById(R.id.update_prompt);
                textView.setText(text);
            }
        }
    }

    private void updateBuyFooterView() {
        if (mBuyListView == null) {
            return;
        }
        // The footer is shown only while hiddenCount is above zero. It is a single view, added at
        // most once and removed when the count drops to zero.
        int hideCount = AppStateManager.getInstance().hiddenCount;
        // Example: with hiddenCount at 2 and no footer attached, the footer is added once and
        // shows the plural text for 2; at 0 it is removed again.
        int count = mBuyListView.getFooterViewsCount();
        if (hideCount <= 0) {
            if (count > 0) {
                mBuyListView.removeFooterView(mFooter);
            }
            mFooter.setVisibility(View.GONE);
        } else {
            if (count <= 0) {
                mBuyListView.addFooterView(mFooter);
            }
            mFooter.setVisibility(View.VISIBLE);
            String text = getResources().getQuantityString(
                    R.plurals.myapp_hide_app_number, hideCount, hideCount);
            TextView textView = (TextView) mFooter
                    .findViewById(R.id.total_hidden_numbers);
            textView.setText(text);
        }
    }

    /**
     * Rebuilds whichever tab is current; backHomeView calls it before animating back.
     */
    @Override
    protected void updateOriginView() {
        switch (mCurrTabIndex) {
        case UPDATE_TAB:
            showUpdateListView();
            break;
        case BUY_TAB:
            showBuyListView();
            break;
        case COLLECTION_TAB:
            showCollectionListView();
            break;
        }
    }

    @Override
    protected void updateListView(ListView listView) {
        switch (mCurrTabIndex) {
        case UPDATE_TAB:
            mUpdateAppListAdapter.setItems(AppStateManager.getInstance()
                    .getAppList("UPDATE"));
            updateUpdateHeaderView();
            break;
        case BUY_TAB:
            mBuyAppListAdapter.setItems(AppStateManager.getInstance()
                    .getAppList("MYAPPS_SHOWN"));
            break;
        case COLLECTION_TAB:
            mCollectionAppListAdapter.setItems(AppStateManager.getInstance()
                    .getAppList("COLLECT"));
            break;
        }
        super.updateListView(listView);
    }

    @Override
    protected void updateAppListView() {
        mHideListAdapter.setItems(AppStateManager.getInstance().getAppList(
                "MYAPPS_HIDEN"));
    }

    @Override
    public void showMainView() {
        onTitleChangeListener.onTitleChangeListener(getString(R.string.myapp),
                null, R.id.settings_btn);
        mMainView.setVisibility(View.VISIBLE);
        // Replays a click on the checked tab button so the usual tab logic rebuilds the view.
        onClick(mParentView.findViewById(mTabsGroup.getCheckedRadioButtonId()));
    }

    @Override
    public void onDestroy() {
        AppLog.info("MyAppFragment onDestroy");
        // Unregisters the receiver registered in onActivityCreated.
        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();

    }

    @Override
    public void hideApp(View view, MyAppSwipeItemView middleView) {
        AppLog.info("hideApp()");
        middleView.bind((AppInfo) view.getTag());
    }

    @Override
    public void showApp(View view, MyAppSwipeItemView showView) {
        AppLog.info("showApp()");
        showView.bind((AppInfo) view.getTag());
    }

    @Override
    public void deleteApp(View view, MyAppSwipeItemView deleteView) {
        AppLog.info("deleteApp()");
        deleteView.bind((AppInfo) view.getTag());
    }

    @Override
    public void showAppDetailInfo(View view) {
        // State 2 means the hidden list is showing, so the detail view is marked as opened from
        // there rather than from a tab.
        if (mState == 2) {
            mIsFromMain = false;
        } else {
            mIsFromMain = true;
        }
        showAppDetail(view, mIsFromMain);
    }

    /**
     * Looks up the item's AppInfo and stops if there is none. It sets the title and back label for
     * the view the detail was opened from, then opens the detail with mode 1 for apps whose source
     * is "local" and 0 otherwise.
     */
    private void showAppDetail(View view, boolean fromMain) {
        AppInfo appInfo = getAppInfoBeforeListItemClick(view);
        if (appInfo == null) {
            return;
        }
        String fromWhere;
        ViewGroup fragment;

        if (fromMain) {
            trackViewChanged(getTabViewName(mCurrTabIndex), "APPINFO_VIEW");
            fromWhere = getString(R.string.myapp);
            fragment = mMainView;
            onTitleChangeListener.onTitleChangeListener(appInfo.appName,
                    fromWhere, R.id.back_btn, R.id.share_btn);
        } else {
            trackViewChanged("HIDDEN_VIEW", "APPINFO_VIEW");
            fragment = mHideListView;
            fromWhere = getString(R.string.myapp_show_hide_apps);
            onTitleChangeListener.onTitleChangeListener(appInfo.appName,
                    fromWhere, R.id.back_btn, R.id.share_btn);
        }

        mIsLocalApp = TextUtils.equals(appInfo.appSource, "local");
        showAppInfoView(fragment, fromWhere, mIsLocalApp ? 1 : 0, appInfo);
    }

    @Override
    public void refreshDataFromServer(int type, Object obj) {
        if (obj == null) {
            return;
        }
        AppInfo info = (AppInfo) obj;
        switch (type) {
        case 2:
            info.isHide = true;
            AppStateManager.getInstance().hideMyApp(info.appPackageName);
            showToast(
                    getActivity(),
                    getActivity().getString(R.string.myapp_toast_app_hide,
                            info.appName), Toast.LENGTH_SHORT);
            mBuyAppListAdapter.removeItem(info);
            break;
        case 3:
            info.isHide = false;
            AppStateManager.getInstance().showMyApp(info.appPackageName);
            showToast(
                    getActivity(),
                    getActivity().getString(R.string.myapp_toast_app_show,
                            info.appName), Toast.LENGTH_SHORT);
            mHideListAdapter.removeItem(info);
            break;
        case 1:
            info.isCollected = false;
            AppStateManager.getInstance().removeCollect(info.appPackageName);
            showToast(
                    getActivity(),
                    getActivity().getString(R.string.myapp_toast_app_delete,
                            info.appName), Toast.LENGTH_SHORT);
            mCollectionAppListAdapter.removeItem(info);
            break;
        }
    }

    /**
     * Makes the main tab buttons and this fragment's three tab buttons unclickable;
     * activeRadioButtons undoes this for the same eight buttons. Both look the buttons up through
     * the activity.
     */
    @Override
    public void freezeRadioButtons() {
        ((RadioButton) getActivity().findViewById(R.id.recommend_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.ranking_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.category_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.search_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.myapp_btn))
                .setClickable(false);

        ((RadioButton) getActivity().findViewById(R.id.update_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.buy_btn))
                .setClickable(false);
        ((RadioButton) getActivity().findViewById(R.id.collection_btn))
                .setClickable(false);

    }

    @Override
    public void activeRadioButtons() {
        ((RadioButton) getActivity().findViewById(R.id.recommend_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.ranking_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.category_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.search_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.myapp_btn))
                .setClickable(true);

        ((RadioButton) getActivity().findViewById(R.id.update_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.buy_btn))
                .setClickable(true);
        ((RadioButton) getActivity().findViewById(R.id.collection_btn))
                .setClickable(true);

    }

    @Override
    public String getTabSource() {
        return "myapp";
    }

    @Override
    public String getMainViewName() {
        return getTabViewName(mCurrTabIndex);
    }

    /**
     * Maps a tab index to its view name for trackViewChanged; any other index, such as 0, falls
     * back to UPDATE_VIEW.
     */
    private String getTabViewName(int index) {
        String viewScreen = "UPDATE_VIEW";

        switch (index) {
        case UPDATE_TAB:
            viewScreen = "UPDATE_VIEW";
            break;
        case BUY_TAB:
            viewScreen = "BUY_VIEW";
            break;
        case COLLECTION_TAB:
            viewScreen = "COLLECTION_VIEW";
            break;
        }
        return viewScreen;
    }

    @Override
    public String getCurrentTag() {
        return "MyAppFragment";
    }

}
