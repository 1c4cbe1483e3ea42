/*
 * Runs the store's search screen: a search bar that expands and collapses with short animations,
 * stored search history shown as tappable chips, keyword suggestions from the server, and a paged
 * result list. Server replies arrive in refreshViewWithServerData, routed by request tag, and the
 * result list is created the first time a search runs. mState (0 search view, 2 results, 3 and 4
 * app info, 5 comments) decides what back navigation and refreshView do. A key passed through
 * setGlobalSearch is searched on the next onResume. Every setState call also collapses the search
 * bar without animation.
 */
package com.draberen.appstore.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.adapter.SearchAdapter;
import com.draberen.appstore.ui.adapter.AppListAdapter2;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.ui.widget.PinnedHeaderListView;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.ui.widget.SearchFlowLayout;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Upper bound used by filterSearchKey: a key of 16 or more characters is cut to its first 16,
	 * so a 20-character key keeps only its first 16.
	 */
	private static final int MAX_SEARCH_KEY_LENGTH = 16;
	
	private static final int MSG_REFRESH_SEARCH_VIEW = 0x0001;

	/**
	 * Extra context taken from the last result page. perfromSaveSearchHistory sets it back to null
	 * before each new search, and refreshView sends it with the result request.
	 */
	protected JSONObject mExtContextData = null;

	/**
	 * Replaced by the list LocalAppStore returns on load and on save, and cleared by
	 * onListViewFooterClicked; whether it is empty decides between history chips and the empty
	 * view.
	 */
	List mHistoryList = new ArrayList();// 搜索过的历史记录。
	SearchAdapter mAdapter;

	private FrameLayout mSearchParentView;
	private ListView mListView;

	private RelativeLayout mSearchViewLayout;// “搜索历史”界面

	private SearchFlowLayout mSearchFlowView;// 记录搜索关键字的view
	private ImageView mClearSearchHistoryView;// “清空搜索记录”按钮

	View mSearchEditLayout;

	EditText mSearchEditText;
	View mSearchClearBtn;
	private TextView mSearchCancelBtn;

	ImageView mSearchBlackBackground;
	ImageView mShadowView;

	RefreshLoadListView mSearchAppListView;

	/**
	 * Set by setGlobalSearch and consumed once in onResume; while it is non-empty, doGetAppList
	 * also hides the state view and any app info or comments view.
	 */
	private String mGlobalSearchKey = null;
	private String mSearchKey = null;

	/**
	 * True from startSearchMode until resetSearchData runs.
	 */
	boolean mIsSearchMode = false;
	/**
	 * Guards both startSearchMode and cancelSearchMode, so a tap during the 200 ms bar animation
	 * is ignored.
	 */
	boolean mIsSearchAnimating = false;
	/**
	 * Set when a search is sent and cleared when data or an error arrives, or on back press; while
	 * it is true, showSearchHistoryView hides both the history and suggestion views.
	 */
	private boolean mLoadingData = false;

	/**
	 * One-shot flag: the next setState call uses the two-argument overload with false, then clears
	 * it.
	 */
	private boolean mSearchRequestFromSearchApp;

	/**
	 * Screen width in pixels, the full width that the search bar animates from and back to.
	 */
	private int mScreenWidth;

	public static SearchFragment newInstance(String partnerData) {
		SearchFragment f = new SearchFragment();
        return f;
    }

	/**
	 * Only stores the key; the search itself runs later, from onResume through
	 * resumeFromLocalSearch.
	 */
	public void setGlobalSearch(String key) {
		mGlobalSearchKey = key;
		mSearchRequestFromSearchApp = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be a ParentView, or this cast fails.
		mParentView = (ParentView) inflater.inflate(R.layout.fragment_search,
				container, false);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSearchParentView = (FrameLayout) mParentView.findViewById(R.id.search_parent_view);
		mListView = (ListView) mParentView.findViewById(R.id.search_lv);
		mSearchViewLayout = (RelativeLayout) mParentView
				.findViewById(R.id.search_history_ly);
		mSearchFlowView = (SearchFlowLayout) mParentView.findViewById(R.id.flow_layout);
		mClearSearchHistoryView = (ImageView) mParentView.findViewById(R.id.clear_history);
		// The search bar views are looked up in the activity, not in this fragment's layout, so
		// the host layout must contain these ids.
		mSearchEditText = (EditText) getActivity().findViewById(R.id.search_et);
		mSearchClearBtn = getActivity().findViewById(R.id.clear_btn);
		mSearchEditLayout = getActivity().findViewById(R.id.searchbar_edit_layout);
		mSearchCancelBtn = (TextView) getActivity().findViewById(R.id.search_cancel);
		mSearchBlackBackground = (ImageView) getActivity().findViewById(R.id.search_background);
		mShadowView = (ImageView) getActivity().findViewById(R.id.header_shadow);
		
		// History must be loaded before showSearchHistoryView runs at the end of this method.
		mHistoryList = LocalAppStore.getSearchHistory(mContext);
		mAdapter = new SearchAdapter(mContext, mListView, this,
				mListItemClickListener);

		mAdapter.clear();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(new SearchTouchListener(this));
		mSearchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 0));
		mSearchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
		// Replaces any filters already on the field with the single length filter.
		mSearchEditText.setFilters(new InputFilter[]{mInputFilter});
		
		mSearchClearBtn.setVisibility(View.GONE);
		mSearchClearBtn.setOnClickListener(this);
		mSearchEditText.setOnClickListener(this);
		mSearchCancelBtn.setOnClickListener(this);
		mSearchBlackBackground.setOnClickListener(this);
		mListItemClickListener = new SearchResultItemClickListener(this);

		// Width is read once here; the open and close animations both rely on it.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mClearSearchHistoryView.setOnClickListener(this);
		// Initial screen: history chips if any are stored, otherwise the empty-history view.
		showSearchHistoryView(true);

	}

	@Override
	public void onResume() {
		super.onResume();
		resumeFromLocalSearch();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen either collapses an empty search bar or just hides the keyboard and
		// cursor while keeping typed text.
		resetSearchView();
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			resetSearchView();
		}
		super.onHiddenChanged(hidden);
	}
	
	private void resumeFromLocalSearch() {
		// Search runs before the key is nulled, so inside doGetAppList the global-search branch
		// still sees it; nulling stops later resumes from repeating it.
		if (!TextUtils.isEmpty(mGlobalSearchKey)) {
			doGetAppList(filterSearchKey(mGlobalSearchKey));
			mGlobalSearchKey = null;
        }

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps during a view transition are dropped.
		if (mIsAnimating) {
			return;
		} else if (id == -1) {
			onListViewFooterClicked();
		} else {
			AppInfo appInfo;
			String listShowType;

			Object item = parent.getItemAtPosition(position);
			// No item at this position: the listener is set again and nothing else happens.
			if (item == null) {
				parent.setOnItemClickListener(this);
				return;
			}

			appInfo = (AppInfo) item;
			listShowType = appInfo.listShowType;
			// "apps" rows open the app info view, passing 1 for a "local" source and 0 otherwise,
			// then store the name in history, which also clears suggestions and resets the bar.
			if (TextUtils.equals("apps", listShowType)) {
				onTitleChangeListener.onTitleChangeListener(appInfo.appName,
						getString(R.string.app_list), R.id.back_btn,
						R.id.share_btn);
				showSearchAppInfoView(mSearchParentView,
						TextUtils.equals(appInfo.appSource,
								"local") ? 1
								: 0, appInfo);
				
				perfromSaveSearchHistory(appInfo.appName);
			} else if (TextUtils.equals("words",
					listShowType)) {
				// "words" rows start a search only when they come from the suggestion list.
				if (parent.getId() == R.id.search_lv) {// 点击搜索历史记录里面的关键字，直接进行搜索
					// 点击的关键字
					String searchKey = appInfo.appName;
					if (TextUtils.isEmpty(searchKey)) {
						parent.setOnItemClickListener(this);
						return;
					}

					// 向服务器发送搜索请求
					doGetAppList(searchKey);
					AppUtils.hideSoftInput(mSearchEditText, mContext);
				}
			}
		}

	}

	@Override
	public boolean onBackPressed() {
		// Returns true only in state 0 outside search mode, leaving back handling to the host;
		// every other handled case consumes the press.
		boolean ret = false;
		
		mLoadingData = false; // stop loading flag set as soon as press back

		// Track view change
		switch (mState) {
		case 0:
			if (mIsSearchMode) {
				cancelSearchMode(true);
			} else {
				ret = true;
			}
			break;
		// Results back to search view: the text is cleared and the result list scrolls to the top
		// 300 ms later.
		case 2:
			trackViewChanged("RESULT_VIEW", "SEARCH_VIEW");
			mSearchEditText.setText("");
			backView(mSearchAppListView, mSearchParentView, 0,
					null, null, R.id.searchbar_liner);
			mSearchAppListView.postDelayed(new SearchScrollToTopRunnable(this), 300);
			break;
		// App info opened from results returns to the result list in state 2.
		case 3:
			trackViewChanged("APPINFO_VIEW", "RESULT_VIEW");
			backListView(mAppInfoView, mSearchAppListView,
					2, getString(R.string.app_list),
					getString(R.string.search), R.id.back_btn);
			break;
		// App info opened straight from search returns to the search view.
		case 4:// 应用介绍页面
			trackViewChanged("APPINFO_VIEW", "SEARCH_VIEW");
			backView(mAppInfoView, mSearchParentView, 0, null,
					null, R.id.searchbar_liner);
			break;
		default:
			ret = super.onBackPressed();
			break;
		}
		return ret;
	}


	@Override
	public void onClick(View v) {
		if (mIsAnimating) {
			return;
		}

		AppInfo appInfo;
		switch (v.getId()) {
		case R.id.search_cancel:
		case R.id.search_background:
			cancelSearchMode(true);
			break;
		case R.id.clear_history:
			onListViewFooterClicked();
			break;
		case R.id.search_et:
			startSearchMode();
			break;
		// Empties the text and suggestions, then shows history again.
		case R.id.clear_btn:
			mSearchEditText.setText("");
			mAdapter.clear();
			showSearchHistoryView(true);
			break;
		// Status views carry their AppInfo in the tag; "apps" entries are added to history before
		// the base class handles the click.
		case R.id.appStatusTextView:
		case R.id.appStatusIconView:
			appInfo = (AppInfo) v.getTag();
			if (appInfo == null) {
				AppLog.error("AppInfo is null");
			} else if (TextUtils.equals("apps", appInfo.listShowType)) {
				saveSearchHistory(appInfo.appName); // 添加到搜索历史
			}
			super.onClick(v);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 将服务器端返回的搜索联想keywordList显示在界面上
	 */
	private void initKeywordList(String response) {
		// If the box was cleared before the reply arrived, suggestions are emptied instead of
		// shown.
		String keyword = mSearchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			mAdapter.clear();
		} else {
			List items = ResponseParser.parseSearchResults(response);
			mAdapter.setItems2(items);
		}
	}

	@Override
	protected boolean acceptCookie(Object cookie) {
		// A String cookie is accepted only when it equals the current trimmed text, so a reply
		// tagged with older text returns false.
		if (cookie instanceof String) {
			return TextUtils.equals((String) cookie, mSearchEditText.getText().toString().trim());
		}
		return super.acceptCookie(cookie);
	}
	
	/**
	 * Clears the in-memory list, the adapter and the stored history; with an empty list
	 * showSearchHistoryView then shows the empty view unless a load is running.
	 */
	private void onListViewFooterClicked() {
		mHistoryList.clear();
		mAdapter.clear();
		LocalAppStore.clearSearchHistory(mContext);
		showSearchHistoryView(true);
	}

	public void showEmptyHistoryView() {
		String text = mContext.getString(R.string.empty_history);
		String description = mContext.getString(R.string.empty_history_des);
		StateViewHelper.showEmpty(mStateView, text, description, R.drawable.search_empty);
	}

	/**
	 * Returns true only for a non-empty name; the field then holds the list LocalAppStore returns.
	 */
	private boolean saveSearchHistory(String appName) {
		boolean flag = false;
		if (!TextUtils.isEmpty(appName)) {
			mHistoryList = LocalAppStore.saveSearchHistory(mContext, appName);
			flag = true;
		}
		return flag;
	}

	/**
	 * Null or empty input becomes "", so callers never get null back.
	 */
	private String filterSearchKey(String searchKey) {
		if (!TextUtils.isEmpty(searchKey)) {
			if (searchKey.length() >= MAX_SEARCH_KEY_LENGTH) {
				searchKey = searchKey.substring(0, MAX_SEARCH_KEY_LENGTH);
			}
		} else {
			searchKey = "";
		}
		return searchKey;
	}

	/**
	 * Ignored while a transition animates; otherwise the key becomes mSearchKey, read later by the
	 * empty-result message.
	 */
	final void doGetAppList(String searchKey) {
		if (mIsAnimating) {
			return;
		}

		mSearchKey = searchKey;
		// Reached with a non-empty key only for a search from setGlobalSearch, which may arrive
		// while app info or comments are showing.
		if (!TextUtils.isEmpty(mGlobalSearchKey)) {
			if (isStateViewVisible()) {
				hideStateView();
			}
			switch (mState) {
			case 3:
			case 4:
				mAppInfoView.setVisibility(View.GONE);
				break;
			case 5:
				mAppCommentsView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		if (mSearchKey != null) {
			mLoadingData = true; // started loading flag set on send

            // The request encodes the key, so it is sent as typed.
            String key = mSearchKey;

			loadSearchListPage(key);

			// History is saved after the request is sent; this also clears suggestions and
			// collapses the search bar state.
			perfromSaveSearchHistory(mSearchKey);
			// Track view change
			trackViewChanged("SEARCH_VIEW", "RESULT_VIEW");
		}
	}

	private void perfromSaveSearchHistory(String appName) {
		// Reset extra context data for search result
		mExtContextData = null;
		saveSearchHistory(appName);
		mAdapter.clear();
		resetSearchData();
	}

	private void loadSearchListPage(String searchKey) {
		// Enters the results state before the list exists, so setState also collapses the search
		// bar.
		setState(2);

        if (onTitleChangeListener != null) {
			onTitleChangeListener.onTitleChangeListener(
					getString(R.string.app_list), getString(R.string.search),
					R.id.back_btn);
		}
        
        showLoadingView();

        ViewGroup parent = mParentView;
        RefreshLoadListView listView = this.mSearchAppListView;
        View.OnClickListener clickListener = this.mListItemClickListener;

            // On the first search only: inflates a PinnedHeaderListView with a pinned header, uses
            // its AppListAdapter2 as scroll listener too, adds it to the parent view and turns off
            // pull-to-refresh so only load-more stays.
            if (null == listView) {
                Context context = parent.getContext();
                listView = (PinnedHeaderListView) View.inflate(context, R.layout.app_search_list, null);

                View header = LayoutInflater.from(context).inflate(R.layout.app_list_split_item, listView, false);
                ((PinnedHeaderListView)listView).setPinnedHeader(header);

                AppListAdapter2 adapter = new AppListAdapter2(context, listView, this, clickListener);
                listView.setOnScrollListener((AbsListView.OnScrollListener) adapter);
                listView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                parent.addView(listView);
                listView.setAdapter(adapter);

                listView.disableRefresh();
            }

            // Key and page are read back by ListViewHelper in refreshView; each new search
            // restarts at page 1.
            listView.setTag(R.id.app_list_key, searchKey);
            listView.setTag(R.id.app_list_page, 1);
            listView.setLoadMoreEnabled(true);
            ListViewHelper.resetListViews(new ListView[]{listView});

            mSearchAppListView = listView;

			// The load listener is attached once and kept for later searches.
			if (mSearchAppListView.getRefreshListener() == null)
				mSearchAppListView.setRefreshListener(new SearchAppListLoadListener(this));

			((AppListAdapter)((HeaderViewListAdapter)mSearchAppListView.getAdapter()).getWrappedAdapter())
					.setViewType(3);

        // Animates from the search view to the loading state view; the callback carries the key of
        // this request.
        startAnimation(mSearchParentView, mStateView, new SearchLoadCallback(this, searchKey));
	}

	private void refreshSearchAppList(AppList appList) {
        refreshAppListView(mSearchAppListView, appList);

		if (appList != null) {
			// A page without extra data stores an empty JSONObject, so later refreshView requests
			// send a non-null object; a null list (error) leaves the old value.
			mExtContextData = appList.getExtra() == null ? new JSONObject() : appList.getExtra();
		}
		// The list state view is shown only if the user is still on results.
		if (mState == 2) {
            showAppListStateView(mSearchAppListView, true);
		}
	}

	@Override
	public void backToMain() {
		// Back to main from app info goes to the base class; other states return to the search
		// view.
		if (mState != 3
				&& mState != 4) {
			backToSearchMain();
		} else {
			super.backToMain();
		}
	}

    @Override
	public void showMainView() {
		mSearchEditText.setText("");
		mSearchEditText.clearFocus();
		onTitleChangeListener.onTitleChangeListener(null, null,
				R.id.searchbar_liner);
		mSearchParentView.setVisibility(View.VISIBLE);
		showSearchHistoryView(true);
	}

    private void backToSearchMain() {
        ViewGroup GoneView = null;
		// State 0 does nothing; states 5 and 2 hide their view, and 2 also scrolls its list 300 ms
		// later. Other states leave GoneView null, so no state change follows.
		switch (mState) {
        case 0:
            // Do nothing
            return;
        case 5:
            GoneView = getStateVisibleView(mAppCommentsView);
            trackViewChanged("APPCOMMENTS_VIEW", "SEARCH_VIEW");
            break;
		case 2:
            GoneView = getStateVisibleView(mSearchAppListView);
			mSearchAppListView.postDelayed(new SearchScrollRunnable(this), 300);
			trackViewChanged("RESULT_VIEW", "SEARCH_VIEW");
			break;
		default:
			break;
		}

        if (GoneView != null) {
            GoneView.setVisibility(View.GONE);
            setState(0);
            showMainView();
        }
    }

	/**
	 * The cursor is shown even when search mode is already on; the flags then block a second
	 * start.
	 */
	private void startSearchMode() {
		mSearchEditText.setCursorVisible(true);
		if (mIsSearchMode || mIsSearchAnimating) {
			return;
		} else {
			mIsSearchMode = true;
			mIsSearchAnimating = true;
		}

		mSearchEditText.setFocusable(true);
		mSearchEditText.setFocusableInTouchMode(true);
		mSearchEditText.requestFocus();

		mSearchCancelBtn.setVisibility(View.VISIBLE);

		AnimatorSet animatorSet = new AnimatorSet();
		// The background dims from alpha 0 to 0.6 while the bar shrinks.
		ObjectAnimator bgAlpha = ObjectAnimator
				.ofFloat(mSearchBlackBackground, "alpha", 0f, 0.6f);
		bgAlpha.setDuration(200);
		// Shrinks the bar by 60 dp, rounded: at 1080 px and density 3, 60*3+0.5 = 180.5 gives 180,
		// so the width goes from 1080 to 900.
		ValueAnimator valueAnimator = ValueAnimator
				.ofInt(mScreenWidth,
						mScreenWidth - (int) (60 * mContext.getResources()
								.getDisplayMetrics().density + 0.5f));
		valueAnimator.setDuration(200);
		valueAnimator.addUpdateListener(new SearchLayoutWidthUpdaterTwo(this));
		animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.linear_interpolator));
		animatorSet.addListener(new SearchOpenAnimatorListener(this));
		animatorSet.play(valueAnimator).with(bgAlpha);

		// Posted to the edit text's queue, so the animation starts on a later pass of the UI loop.
		mSearchEditText.post(new SearchAnimatorStarter(this, animatorSet));

	}

	private void cancelSearchMode(boolean isAnimated) {
		// Does nothing outside search mode or while a bar animation runs.
		if (!mIsSearchMode || mIsSearchAnimating) {
			return;
		}
		AppUtils.hideSoftInput(mSearchEditText, mContext);

		if (!isAnimated) {
			// Without animation the bar snaps back to match-parent size (-1) and the state resets
			// at once.
			mSearchEditLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			mSearchEditLayout.setRight(mScreenWidth);
			resetSearchData();
		} else {
			mIsSearchAnimating = true;
			AnimatorSet animatorSet = new AnimatorSet();
			// Widens from the current width back to full screen width.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(
					mSearchEditLayout.getWidth(), mScreenWidth);

			valueAnimator.setDuration(200);
			valueAnimator.addUpdateListener(new SearchLayoutWidthUpdater(this));
			animatorSet.setInterpolator(AnimationUtils.loadInterpolator(
					mContext, android.R.anim.linear_interpolator));
			animatorSet.addListener(new SearchCloseAnimatorListener(this));

			String searchKey = mSearchEditText.getText().toString();
			// The background fades out only when the box is empty; otherwise only the width
			// animates.
			if (TextUtils.isEmpty(searchKey)) {
				ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(
						mSearchBlackBackground, "alpha", 0.6f, 0f);
				bgAlpha.setDuration(200);
				animatorSet.play(valueAnimator).with(bgAlpha);
			} else {
				animatorSet.play(valueAnimator);
			}

			mSearchEditText.post(new SearchAnimatorStarterRunnable(this, animatorSet));
		}
	}

	final void resetSearchData() {
		// Clearing both flags lets start and cancel run again.
		mIsSearchMode = false;
		mIsSearchAnimating = false;

		mSearchEditText.setText("");
		mSearchEditText.setFocusable(false);
		mSearchEditText.setFocusableInTouchMode(false);
		mSearchEditText.clearFocus();
		mSearchEditText.setCursorVisible(false);

		mSearchClearBtn.setVisibility(View.INVISIBLE);
		mSearchBlackBackground.setClickable(false);
		mSearchBlackBackground.setVisibility(View.GONE);
		mSearchCancelBtn.setVisibility(View.GONE);
		mShadowView.setBackgroundResource(R.drawable.titlebar_shadow);
	}

	@Override
	protected void refreshViewWithServerData(int reqtag, String response) {
		super.refreshViewWithServerData(reqtag, response);

		// Tag 500001 carries keyword suggestions and 500002 a result page; other tags are left to
		// the base class.
		switch (reqtag) {
		case 500001:
			initKeywordList(response);
			break;
		case 500002:
			AppList appList = ResponseParser.parseAppList(response);
			refreshSearchAppList(appList);
			break;
		default:
			break;
		}
		// Cleared after any reply, whatever its tag.
		mLoadingData = false;
	}

	@Override
	protected void refreshViewWithServerError(int reqtag,
			AppStoreError volleyError) {
		super.refreshViewWithServerError(reqtag, volleyError);
		switch (reqtag) {
		case 500002:
			// A failed result page goes through the same path as success, with a null list.
			refreshSearchAppList(null);
			break;
		default:
			break;
		}
		mLoadingData = false;
	}

	@Override
	public void showAppListEmptyView() {
		super.showAppListEmptyView();
		String text = mContext.getString(R.string.search_not_found_msg);
		// The not-found text includes the last key sent by doGetAppList.
		String description = mContext.getString(R.string.search_not_found,
				mSearchKey);
		StateViewHelper.showEmpty(mStateView, text, description, R.drawable.search_empty);
	}

	@Override
	public String getTabSource() {
		return "search";
	}

    /* Override setState by Request flag */
    @Override
    public void setState(int state) {
        // A search from setGlobalSearch uses the two-argument form with false once; later calls go
        // to the base class.
        if (mSearchRequestFromSearchApp) {
            setState(state, false);
            mSearchRequestFromSearchApp = false;
        } else {
            super.setState(state);
        }
        // Collapses the search bar on every state change; it returns early when search mode is
        // off.
        cancelSearchMode(false);
    }

	private void resetSearchView() {
		String searchKey = mSearchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(searchKey)) {
			cancelSearchMode(false);
		} else {
			AppUtils.hideSoftInput(mSearchEditText, mContext);
			mSearchEditText.clearFocus();
			mSearchEditText.setCursorVisible(false);
		}
	}

	/**
	 * Initialized with the field, before onActivityCreated applies it to the edit text.
	 */
	InputFilter mInputFilter = new SearchKeyLengthFilter(this);

	@Override
	protected void updateAppListView() {
		updateListView(mSearchAppListView);
	}

	@Override
	public void updateOriginView() {
		if (mState == 0 && mListView != null) {
			if (mListView == null || mAdapter == null) {
				return;
			}
			// Update search history list view
			mAdapter.notifyDataSetChanged();
		}
		super.updateOriginView();
	}

	@Override
	protected void refreshView() {
		super.refreshView();
		// Only the results state asks again, reusing the list's stored key and page with the saved
		// context.
		if (mState == 2) {
			// Refresh search app list view
			AppApi.getInstance()
					.searchPartnerApps(ListViewHelper.getListKey(mSearchAppListView),
							ListViewHelper.getListPage((ListView) mSearchAppListView),
							mExtContextData, this);
		}
	}

    @Override
    public String getMainViewName() {
        return "SEARCH_VIEW";
    }

	final void showSearchHistoryView(boolean showSearchHistoryView) {
        // While loading, both views are hidden whatever the argument.
        if (mLoadingData) {
            mListView.setVisibility(View.GONE);
            mSearchViewLayout.setVisibility(View.GONE);
            return;
        }

		if (showSearchHistoryView) {
			// With history, the chips show; with none, the empty-history view.
			if(mHistoryList != null && !mHistoryList.isEmpty()) { //有搜索历史
				hideStateView();
				mSearchViewLayout.setVisibility(View.VISIBLE);//显示搜索历史列表
				mListView.setVisibility(View.GONE);
				updateSearchHistoryText(); // 更新搜索历史列表
			} else { //没有搜索历史
				mSearchViewLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				showEmptyHistoryView();
			}
		} else {
			// False shows the keyword suggestion list instead.
			hideStateView();
			mListView.setVisibility(View.VISIBLE);//显示搜索关键字联想列表
			mSearchViewLayout.setVisibility(View.GONE);
		}
	}

	public void updateSearchHistoryText() {
		// One params object is shared by every chip.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The chips are rebuilt from scratch on each call, in list order.
		mSearchFlowView.removeAllViews();//先清除所有view

		for(Iterator iter = mHistoryList.iterator(); iter.hasNext(); ) {
			String entry = (String) iter.next();
			TextView textView = new TextView(getActivity());
			textView.setText(entry);//添加记录
			// ARGB color: black at 0x66 alpha, about 40% opacity.
			textView.setTextColor(0x66000000);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(13.5f);
			textView.setBackgroundResource(R.drawable.search_badge_grey);
			textView.setOnClickListener(new SearchTextClickListener(this));

			mSearchFlowView.addView(textView, margin);
		}
	}

	@Override
	public String getCurrentTag() {
		return "SearchFragment";
	}
}
