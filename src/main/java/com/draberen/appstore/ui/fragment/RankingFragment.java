/*
 * Shows app rankings in three tabs (all, weekly, latest), each backed by its own refresh-and-load
 * list view, which is created inside the ranking_list container the first time its tab is shown.
 * Every tab switch, whether from a button click or from state restore, goes through a
 * showRanking*ListView method. That method records the tab in mCurrTabIndex, hides the other two
 * lists, and then either creates the list and loads page 1 or redisplays the existing list. Server
 * replies are identified by request type, parsed into an AppList and fed to the matching list.
 * mState 2 marks the ranking home view and 3 the app detail view.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.util.ResponseParser;

public class RankingFragment extends BaseFragment implements
		View.OnClickListener {

	/** SaveInstanceSaved key of current tab index. */
	private static final String RANK_TAB_TAG = "ranking_tabindex";

	/**
	 * Tab indices run from 1 to 3; 0 is treated as "no tab chosen yet" in onViewStateRestored,
	 * which maps it to the weekly tab.
	 */
	private static final int TAB_RANKING_WEEKLY = 2;
	private static final int TAB_RANKING_ALL = 1;
	private static final int TAB_RANKING_LATEST = 3;

    /** Ranking tab selector */
	private RadioGroup mTabsGroup;

	/**
	 * Container the three ranking list views are created into; all three share it and only the
	 * current one is left visible.
	 */
	private ViewGroup mListView;

	/**
	 * One click listener is built in the constructor and shared by all three lists, so item clicks
	 * behave the same in every tab.
	 */
	private View.OnClickListener mListItemClickListener;

    /** One list view per ranking tab, created on first use */
	RefreshLoadListView mRankingAllListView;
	RefreshLoadListView mRankingWeeklyListView;
	RefreshLoadListView mRankingLatestListView;

	public static RankingFragment newInstance(String title) {
		return new RankingFragment();
	}

	public RankingFragment() {
		mListItemClickListener = new RankingItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mParentView = (ParentView) inflater.inflate(R.layout.fragment_ranking,
				container, false);

		return mParentView;
	}

    /**
     * Root of the ranking tab's list screen; it is made visible in showMainView and is the target
     * when backing out of the app detail view.
     */
    ViewGroup mHomeView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mHomeView = (ViewGroup) mParentView.findViewById(R.id.ranking_home);
		mListView = (ViewGroup) mParentView.findViewById(R.id.ranking_list);
        mTabsGroup = (RadioGroup) mParentView.findViewById(R.id.ranking_tab_radiogroup);

		((Button) mParentView.findViewById(R.id.all_btn))
                .setOnClickListener(this);
		((Button) mParentView.findViewById(R.id.weekly_btn))
                .setOnClickListener(this);
		((Button) mParentView.findViewById(R.id.latest_btn))
                .setOnClickListener(this);

        // Weekly is the default check; onViewStateRestored runs afterwards and may check a saved
        // tab instead. Support-v4 r7 does not call it, so it is called here.
        mTabsGroup.check(R.id.weekly_btn);
        onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(RANK_TAB_TAG, mCurrTabIndex);
		super.onSaveInstanceState(outState);
	}

	public void onViewStateRestored(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// A missing key yields 0, which the next check turns into the weekly tab.
			mCurrTabIndex = savedInstanceState.getInt(RANK_TAB_TAG, 0);
		}
		
		// Example: on a fresh start with no saved bundle, the index is 0, so it becomes 2; the
		// weekly button is checked and the weekly list is created and loaded.
		if (mCurrTabIndex == 0) {
			mCurrTabIndex = TAB_RANKING_WEEKLY;
		}

		// Switch To Tab[mCurrTabIndex]
		switch (mCurrTabIndex) {
		// Each case checks the matching radio button as well as showing the list, so the selector
		// and the visible list agree after restore.
		case TAB_RANKING_ALL:
            mTabsGroup.check(R.id.all_btn);
			showRankingAllListView();
			break;
		case TAB_RANKING_WEEKLY:
            mTabsGroup.check(R.id.weekly_btn);
			showRankingWeeklyListView();
			break;
		case TAB_RANKING_LATEST:
            mTabsGroup.check(R.id.latest_btn);
			showRankingLatestListView();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean quit = true;

		switch (mState) {
			// In the list state the fragment reports true so the back press is not consumed here.
			case 2:
				break;
			case 3:
                trackViewChanged("APPINFO_VIEW", getTabViewName(mCurrTabIndex));
                // Returns from the app detail view to the home view, moves to state 2 and restores
                // the ranking title; quit is false so the press is consumed.
                backView(mAppInfoView, mHomeView, 2, mContext.getString(R.string.ranking), null);
				quit = false;
				break;
            default:
                quit = super.onBackPressed();
                break;
		}
		return quit;
	}

	final String getRankingListTitle() {
		String title = "";
		switch (mCurrTabIndex) {
		case TAB_RANKING_ALL:
			title = getString(R.string.ranking_tab_all);
			break;
		case TAB_RANKING_WEEKLY:
			title = getString(R.string.ranking_tab_weekly);
			break;
		case TAB_RANKING_LATEST:
			title = getString(R.string.ranking_tab_latest);
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive while a view transition is animating are ignored, so a tab switch
		// cannot start mid-animation.
		if (mIsAnimating ) {
			return;
		}
		switch (v.getId()) {
            case R.id.all_btn:
                // Re-tapping the tab already shown does nothing, which avoids tracking a view
                // change to the same tab and redisplaying the list.
                if (mCurrTabIndex != TAB_RANKING_ALL) {
                    trackViewChanged(getTabViewName(mCurrTabIndex), getTabViewName(TAB_RANKING_ALL));
                    showRankingAllListView();
                }
                break;
            case R.id.weekly_btn:
                if (mCurrTabIndex != TAB_RANKING_WEEKLY) {
                    trackViewChanged(getTabViewName(mCurrTabIndex), getTabViewName(TAB_RANKING_WEEKLY));
                    showRankingWeeklyListView();
                }
                break;
            case R.id.latest_btn:
                if (mCurrTabIndex != TAB_RANKING_LATEST) {
                    trackViewChanged(getTabViewName(mCurrTabIndex), getTabViewName(TAB_RANKING_LATEST));
                    showRankingLatestListView();
                }
                break;
            default:
                // Any other view id falls through to the base fragment's click handling.
                super.onClick(v);
                break;
        }
	}

	private void loadRankingAllListPage() {
		showLoadingView();

		// The refresh listener is attached only if none is set yet, so a reload keeps the listener
		// already in place.
		if (mRankingAllListView.getRefreshListener() == null) {
			mRankingAllListView
					.setRefreshListener(new RankingLoadListener2(this));
		}
		ListViewHelper.setListState(mRankingAllListView, 1);
		// Always requests page 1 with this fragment as the callback; later pages are requested
		// through the refresh listener or refreshView.
		AppApi.getInstance().fetchRankApps(1, this);
	}

	private void loadRankingWeeklyListPage() {
		showLoadingView();

		if (mRankingWeeklyListView.getRefreshListener() == null) {
			mRankingWeeklyListView
					.setRefreshListener(new RankingWeeklyLoadListener(this));
		}
		ListViewHelper.setListState(mRankingWeeklyListView, 1);
		AppApi.getInstance().fetchWeeklyRank(1, this);
	}

	private void loadRankingLatestListPage() {
		showLoadingView();

		if (mRankingLatestListView.getRefreshListener() == null) {
			mRankingLatestListView
					.setRefreshListener(new RankingLatestLoadListener(this));
		}
		ListViewHelper.setListState(mRankingLatestListView, 1);
		AppApi.getInstance().fetchLatestRank(1, this);
	}

	private void showRankingAllListView() {
        // The state is set to 2 before the lists are touched, so the reply handlers that check
        // mState == 2 treat this tab as on screen.
        setState(2, false);
		mCurrTabIndex = TAB_RANKING_ALL;

		// Hide the other tabs' lists
		if (mRankingWeeklyListView != null
				&& mRankingWeeklyListView.getVisibility() != View.GONE) {
			mRankingWeeklyListView.setVisibility(View.GONE);
		}
		if (mRankingLatestListView != null
				&& mRankingLatestListView.getVisibility() != View.GONE) {
			mRankingLatestListView.setVisibility(View.GONE);
		}

		// A null list means the tab was never opened: it is created, its wrapped adapter is set to
		// view type 1 and page 1 is fetched. Otherwise the existing list is only shown again.
		if (mRankingAllListView == null) {
			mRankingAllListView = ListViewHelper.createRefreshListView(
					mListView, mRankingAllListView,
					mListItemClickListener, this,
					null, null, null);
            ((AppListAdapter) ((HeaderViewListAdapter) mRankingAllListView.getAdapter()).getWrappedAdapter()).setViewType(1);
			loadRankingAllListPage();
		} else {
			showAppListStateView(mRankingAllListView, true);
		}
	}

	private void showRankingWeeklyListView() {
        setState(2, false);
		mCurrTabIndex = TAB_RANKING_WEEKLY;

		if (mRankingAllListView != null
				&& mRankingAllListView.getVisibility() != View.GONE) {
			mRankingAllListView.setVisibility(View.GONE);
		}
		if (mRankingLatestListView != null
				&& mRankingLatestListView.getVisibility() != View.GONE) {
			mRankingLatestListView.setVisibility(View.GONE);
		}

		if (mRankingWeeklyListView == null) {
			mRankingWeeklyListView = ListViewHelper
					.createRefreshListView(mListView,
							mRankingWeeklyListView,
							mListItemClickListener, this,
							null, null, null);
            ((AppListAdapter) ((HeaderViewListAdapter) mRankingWeeklyListView.getAdapter()).getWrappedAdapter()).setViewType(1);
			loadRankingWeeklyListPage();
		} else {
			showAppListStateView(mRankingWeeklyListView, true);
		}

	}

	private void showRankingLatestListView() {
        setState(2, false);
		mCurrTabIndex = TAB_RANKING_LATEST;

		if (mRankingAllListView != null
				&& mRankingAllListView.getVisibility() != View.GONE) {
			mRankingAllListView.setVisibility(View.GONE);
		}
		if (mRankingWeeklyListView != null
				&& mRankingWeeklyListView.getVisibility() != View.GONE) {
			mRankingWeeklyListView.setVisibility(View.GONE);
		}

		if (mRankingLatestListView == null) {
			mRankingLatestListView = ListViewHelper
					.createRefreshListView(mListView,
							mRankingLatestListView,
							mListItemClickListener, this,
							null, null, null);
            ((AppListAdapter) ((HeaderViewListAdapter) mRankingLatestListView.getAdapter()).getWrappedAdapter()).setViewType(1);
			loadRankingLatestListPage();
		} else {
			showAppListStateView(mRankingLatestListView, true);
		}

	}

	/* Start Here~ Refresh List View data of List View completed */

	private void refreshRankingAllListWithData(AppList appAppList) {
		// The list is updated even if another tab is current; it is only brought on screen if its
		// tab is still the current one, so a late reply does not switch tabs on the user.
		refreshAppListView(mRankingAllListView, appAppList);

		if (mCurrTabIndex == TAB_RANKING_ALL) {
			// By now the list exists, so this call takes the redisplay branch instead of loading
			// page 1 again, and cannot loop back into another fetch.
			showRankingAllListView();
		}
	}

	private void refreshRankingWeeklyListWithData(AppList appAppList) {
		refreshAppListView(mRankingWeeklyListView, appAppList);
		if (mCurrTabIndex == TAB_RANKING_WEEKLY) {
			showRankingWeeklyListView();
		}
	}

	private void refreshRankingLatestListWithData(AppList appAppList) {
		refreshAppListView(mRankingLatestListView, appAppList);
		if (mCurrTabIndex == TAB_RANKING_LATEST) {
			showRankingLatestListView();
		}
	}

	/* End Here~ Refresh List View data of List View completed */

	@Override
	public void showAppListEmptyView() {
        super.showAppListEmptyView();

        // Replaces the base empty view's content with the ranking-specific message, description
        // and image after the base class has shown it.
        StateViewHelper.showEmpty(mStateView, mContext.getString(R.string.ranking_empty_msg), mContext.getString(R.string.ranking_empty_desc), R.drawable.rank_empty);
	}

    /**
     * 刷新完毕后根据返回的数据，展示相应信息
     * */
	@Override
	protected void refreshViewWithServerData(int requestType, String result) {
		super.refreshViewWithServerData(requestType, result);
		// The reply is parsed before dispatch; request types 300001, 300002 and 300003 map to the
		// all, weekly and latest lists.
		AppList appAppList = ResponseParser.parseAppList(result);
		switch (requestType) {
            case 300001:
                // Outside state 2 (for example while app details are shown) only the list data is
                // updated, so the visible view and state stay as they are.
                if (mState == 2) {
				    refreshRankingAllListWithData(appAppList);
                } else {
                    refreshAppListView(mRankingAllListView, appAppList);
                }
			break;
            case 300003:
                if (mState == 2) {
				    refreshRankingLatestListWithData(appAppList);
                } else {
                    refreshAppListView(mRankingLatestListView, appAppList);
                }
			break;
		case 300002:
            if (mState == 2) {
                refreshRankingWeeklyListWithData(appAppList);
            } else {
                refreshAppListView(mRankingWeeklyListView, appAppList);
            }
			break;
        default:
            break;
			
		}
	}

	@Override
	protected void refreshViewWithServerError(int requestType,
			AppStoreError error) {
		super.refreshViewWithServerError(requestType, error);
		switch (requestType) {
            case 300001:
                // A failed request passes a null list. As on the success path, outside state 2
                // only the list is updated, so the visible view and state stay as they are.
                if (mState == 2) {
                    refreshRankingAllListWithData(null);
                } else {
                    refreshAppListView(mRankingAllListView, null);
                }
            break;
            case 300003:
                if (mState == 2) {
                    refreshRankingLatestListWithData(null);
                } else {
                    refreshAppListView(mRankingLatestListView, null);
                }
            break;
			case 300002:
                if (mState == 2) {
                    refreshRankingWeeklyListWithData(null);
                } else {
                    refreshAppListView(mRankingWeeklyListView, null);
                }
            break;
            default:
            break;
		}
	}

	@Override
	public void showMainView() {

		switch (mState) {
		case 3:
			// Hides whichever detail view state 3 or 5 had shown before the home view is made
			// visible again.
			mAppInfoView.setVisibility(View.GONE);
			break;
		case 5:
			mAppCommentsView.setVisibility(View.GONE);
			break;
		}    	

		if (mHomeView.getVisibility() != View.VISIBLE) {
			mHomeView.setVisibility(View.VISIBLE);
		}
		onTitleChangeListener.onTitleChangeListener(
                getString(R.string.ranking), null);
		// The home view is the main state of this tab.
		setState(2);
		// Routes through onClick with the checked button, so the list for that button is shown
		// only if it differs from mCurrTabIndex.
		onClick(mParentView.findViewById(mTabsGroup.getCheckedRadioButtonId()));
	}

	@Override
	protected void updateAppListView() {
		// Only the current tab's list is updated; an index outside 1 to 3 matches no case and
		// leaves every list untouched.
		switch (mCurrTabIndex) {
			case TAB_RANKING_ALL:
				updateListView(mRankingAllListView);
			break;
			case TAB_RANKING_WEEKLY:
                updateListView(mRankingWeeklyListView);
			break;
			case TAB_RANKING_LATEST:
                updateListView(mRankingLatestListView);
			break;
		}
	}

	@Override
	public String getTabSource() {
		return "toplist";
	}
	
	/**
	 * Reloads the current page of the shown tab while the list is displayed.
	 */
	@Override
	protected void refreshView() {
		super.refreshView();
		// A reload is requested only in the list state, and it fetches the page that
		// ListViewHelper reports for the current tab's list rather than page 1.
		if (mState == 2) {
			switch (mCurrTabIndex) {
			case TAB_RANKING_ALL:
				AppApi.getInstance().fetchRankApps(
						ListViewHelper.getListPage(mRankingAllListView), this);
				break;
			case TAB_RANKING_WEEKLY:
				AppApi.getInstance().fetchWeeklyRank(
						ListViewHelper.getListPage(mRankingWeeklyListView), this);
				break;
			case TAB_RANKING_LATEST:		    
				AppApi.getInstance().fetchLatestRank(
                        ListViewHelper.getListPage(mRankingLatestListView), this);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Maps a tab index to the name used for view-change tracking; any unknown index, including 0,
	 * reports the weekly name, which matches the weekly fallback used on restore.
	 */
	final String getTabViewName(int tabIndex) {
		String tabName = "";
		switch (tabIndex) {
			case TAB_RANKING_ALL:
				tabName = "TAB_ALL_VIEW";
				break;
			case TAB_RANKING_WEEKLY:
				tabName = "TAB_WEEKLY_VIEW";
				break;
			case TAB_RANKING_LATEST:
				tabName = "TAB_LATEST_VIEW";
				break;
			default:
				tabName = "TAB_WEEKLY_VIEW";
				break;
		}
		return tabName;
	}

	@Override
	public String getMainViewName() {
		return getTabViewName(mCurrTabIndex);
	}

	@Override
	public String getCurrentTag() {
		return "RankingFragment";
	}

}
