/*
 * Drives a drill-down category browser: a parent category list, an optional child list, then an
 * app list page with Latest and Ranking tabs, and from there an app info view. The inherited
 * mState holds the level (0 parent list, 1 child list, 2 app list page, 3 app info), and
 * onBackPressed walks it back one step at a time through backView. Picking a category sets
 * mCurrCategory, which the titles, the list keys and the back path all read. Server replies arrive
 * through refreshViewWithServerData and refreshViewWithServerError, keyed by request type, and are
 * routed to the category adapter or to the Latest or Ranking list.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.Category;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.adapter.CategoryAdapter;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.ui.widget.RefreshLoadCallback;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.util.ResponseParser;

import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Values of mCurrTabIndex, which decides which list updateAppListView, refreshView and the
	 * refresh helpers act on.
	 */
	private static final int TAB_LATEST = 0;

	private static final int TAB_RANKING = 1;

	private int mCurrTabIndex;

	private CategoryAdapter mParentListAdapter;
	private CategoryAdapter mChildListAdapter;

	private ListView mParentListView;
	private ListView mChildListView;

	/**
	 * Page holding the tab group and both app lists; it is animated in from the parent or child
	 * list and out again on back.
	 */
	ViewGroup mListPage;

	/**
	 * Container that ListViewHelper.createRefreshListView places the Latest and Ranking lists in.
	 */
	private ViewGroup mListView;

	RefreshLoadListView mLatestListView;
	RefreshLoadListView mRankingListView;

	/**
	 * Category whose children or apps are on screen; back from the app list page sets it to null.
	 */
	Category mCurrCategory;

	private RadioGroup mTabsGroup;

	public static CategoryFragment newInstance(String source) {
		CategoryFragment fragment = new CategoryFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = (ParentView) inflater.inflate(R.layout.fragment_category, container, false);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParentListView = (ListView) mParentView.findViewById(R.id.category_parent_lv);
		mParentListAdapter = new CategoryAdapter(mContext);
		mParentListView.setAdapter(mParentListAdapter);
		mParentListView.setOnItemClickListener(this);

		mChildListView = (ListView) mParentView.findViewById(R.id.category_child_lv);
		mChildListAdapter = new CategoryAdapter(mContext);
		mChildListView.setAdapter(mChildListAdapter);
		mChildListView.setOnItemClickListener(this);

		mListPage = (ViewGroup) mParentView.findViewById(R.id.app_list_lv);
		mListView = (ViewGroup) mParentView.findViewById(R.id.category_list);

		mTabsGroup = (RadioGroup) mParentView.findViewById(R.id.applist_tab_radiogroup);
		mTabsGroup.findViewById(R.id.category_tab_latest).setOnClickListener(this);
		mTabsGroup.findViewById(R.id.category_tab_ranking).setOnClickListener(this);

		// Must be set before any list is created, since createRefreshListView receives it.
		mListItemClickListener = new AppInfoClickListener(CategoryFragment.this);

		showCategoryParentView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps during a view transition are dropped so mState and the visible view cannot drift
		// apart.
		if (mIsAnimating) {
			return;
		}
		Category category = null;
		if (parent.getItemAtPosition(position) == null) {
			return;
		}
		if (parent.getId() == R.id.category_parent_lv) {
			// A category with no children opens its app list; false makes the page slide in from
			// the parent list, while the child branch passes true to slide from the child list.
			category = (Category) mParentListAdapter.getCategories().get(position);
			if (!category.getChildCategories().isEmpty()) {// 有子分类才进入
				showCategoryChildView(category);
			} else {
				mCurrCategory = category;
				loadLatestListPage(false);
			}
		} else if (parent.getId() == R.id.category_child_lv) {
			category = (Category) mChildListAdapter.getCategories().get(position);
			if (!category.getChildCategories().isEmpty()) { // 有子分类才进入
				showCategoryChildView(category);
			} else {
				mCurrCategory = category;
				loadLatestListPage(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_tab_latest:
			showLatestListView();
			break;
		case R.id.category_tab_ranking:
			showRankingListView();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only at the top level; every other state handled here steps back one view
		// and returns false.
		switch (mState) {
		case 0:
			return true;

		case 1:
			backView(mChildListView, mParentListView, 0, getString(R.string.category), null);
			return false;

		case 2:
			if (mCurrCategory != null) {
				trackViewChanged(mCurrCategory.getName(), "CATEGORY_VIEW");

				if (isStateViewVisible()) {
					mListPage.setVisibility(View.GONE);
				}

				// A top-level category returns to the parent list; a nested one returns to the
				// child list. For a path Games > Puzzle, backing out of Puzzle's apps shows the
				// title Games with the back label from Games' parent, or the category string when
				// Games has none.
				if (mCurrCategory.getParentCategory() == null) {
					backView(mListPage, mParentListView, 0, getString(R.string.category), null);
				} else {
					String curTitle = null;
					String backTitle = null;
					if (mCurrCategory != null) {
						Category category = mCurrCategory.getParentCategory();
						String parentName = null;
						if (category != null) {
							parentName = category.getName();
							Category pCategory = category.getParentCategory();
							if (pCategory != null) {
								backTitle = pCategory.getName();
							} else {
								backTitle = getString(R.string.category);
							}
						}
						curTitle = parentName;
					}
					if (TextUtils.isEmpty(curTitle)) {
						curTitle = getString(R.string.category);
					}

					if (TextUtils.isEmpty(backTitle)) {
						backTitle = getString(R.string.category);
					}
					backView(mListPage, mChildListView, 1, curTitle, backTitle, R.id.back_btn);
				}

				// Both lists are scrolled to the top 300 ms later, so a reopened category list
				// starts at its first item.
				if (mLatestListView != null) {
					mLatestListView.postDelayed(new com.draberen.appstore.ui.fragment.LatestScrollToTop(this), 300L);
				}

				if (mRankingListView != null) {
					mRankingListView.postDelayed(new com.draberen.appstore.ui.fragment.RankingScrollToTop(this), 300L);
				}

				// With mCurrCategory cleared, a further back press in state 2 does nothing until a
				// category is picked again.
				mCurrCategory = null;
			}
			return false;

		case 3: {
			// Back from app info returns to the app list page (state 2), titled with the current
			// category and its parent or the category string.
			String curTitle = mCurrCategory.getName();
			String backTitle = null;
			if (mCurrCategory.getParentCategory() != null) {
				backTitle = mCurrCategory.getParentCategory().getName();
			} else {
				backTitle = getString(R.string.category);
			}
			backView(mAppInfoView, mListPage, 2, curTitle, backTitle, R.id.back_btn);
			trackViewChanged("APPINFO_VIEW", curTitle);
			return false;
		}

		default:
			return super.onBackPressed();
		}
	}

	private void showCategoryParentView() {
		setState(0);
		// The tag marks that categories were already requested: the first call shows loading and
		// fetches them, later calls only restore visibility.
		if (mParentListView.getTag() == null) {
			showLoadingView();
			AppApi.getInstance().fetchCategories(CategoryFragment.this);
			mParentListView.setTag(true);
		} else {
			if (mChildListView.getVisibility() != View.GONE) {
				mChildListView.setVisibility(View.GONE);
			}
			if (mListPage.getVisibility() != View.GONE) {
				mListPage.setVisibility(View.GONE);
			}
			if (mParentListView.getVisibility() != View.VISIBLE) {
				mParentListView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showCategoryChildView(Category category) {
		setState(1);
		mCurrCategory = category;
		// One child adapter serves every nesting level; opening a deeper category replaces its
		// content.
		mChildListAdapter.setCategories(mCurrCategory.getChildCategories());
		Category parent = mCurrCategory.getParentCategory();
		String curTitle = category.getName();
		String backTitle = parent != null ? parent.getName() : getString(R.string.category);
		onTitleChangeListener.onTitleChangeListener(curTitle, backTitle, R.id.back_btn);
		startAnimation(mParentListView, mChildListView);
	}

	private void loadLatestListPage(boolean hasAnim) {
		trackViewChanged("CATEGORY_VIEW", mCurrCategory.getName());
		setState(2, false);
		mTabsGroup.check(R.id.category_tab_latest);
		mCurrTabIndex = TAB_LATEST;

		Category parent = mCurrCategory.getParentCategory();
		String backTitle = parent != null ? parent.getName() : getString(R.string.category);
		onTitleChangeListener.onTitleChangeListener(mCurrCategory.getName(), backTitle, R.id.back_btn);

		ListView backView = !hasAnim ? mParentListView : mChildListView;

		// Latest is always reset for the new category; Ranking is hidden because Latest is the
		// default tab, and reset only when its key differs from this category's id, so reopening
		// the same category keeps its ranking pages. A list with no key gives String.valueOf(null)
		// == "null", which never matches an id.
		ListViewHelper.resetListViews(new ListView[] { mLatestListView });
		if (mRankingListView != null) {
			mRankingListView.setVisibility(View.GONE);
		}
		Object cid = ListViewHelper.getListKey(mRankingListView);
		if (!TextUtils.equals(mCurrCategory.getId(), String.valueOf(cid))) {
			ListViewHelper.resetListViews(new ListView[] { mRankingListView });
		}

		// Category ids must be numeric strings; Long.valueOf throws NumberFormatException
		// otherwise.
		Long id = Long.valueOf(mCurrCategory.getId());
		mLatestListView = ListViewHelper.createRefreshListView(mListView, mLatestListView, mListItemClickListener,
				CategoryFragment.this, id, null, null);
		// The list view can be reused, so its load listener is attached only once.
		if (mLatestListView.getRefreshListener() == null) {
			mLatestListView.setRefreshListener(new com.draberen.appstore.ui.fragment.LatestLoadListener(this));
		}
		// The first fetch is deferred to DelayedLoadTask, which runs when the page animation ends.
		startAnimation(backView, mListPage, new com.draberen.appstore.ui.fragment.DelayedLoadTask(this, id));
	}

	/**
	 * Shows loading, records page 1 under the app_list_page tag of the Latest list, and requests
	 * page 1 of the captured category's latest apps.
	 */
	private class DelayedLoadTask implements Runnable {
		Long mCID;

		DelayedLoadTask(Long id) {
			mCID = id;
		}

		@Override
		public void run() {
			showLoadingView();
			mLatestListView.setTag(R.id.app_list_page, 1);
			AppApi.getInstance().fetchCategoryApps(mCID, 1, CategoryFragment.this);
		}
	}

	/**
	 * Called lazily from showRankingListView when the Ranking tab is opened for a category not yet
	 * loaded.
	 */
	private void loadRankingListPage() {
		Long id = Long.valueOf(mCurrCategory.getId());
		mRankingListView = ListViewHelper.createRefreshListView(mListView, mRankingListView, mListItemClickListener,
				CategoryFragment.this, id, null, null);
		if (mRankingListView.getRefreshListener() == null) {
			mRankingListView.setRefreshListener(new com.draberen.appstore.ui.fragment.RankingLoadListener(this));
		}

		showLoadingView();
		mRankingListView.setTag(R.id.app_list_page, 1);
		AppApi.getInstance().fetchRankedCategoryApps(id, 1, CategoryFragment.this);
	}

	/**
	 * The list always receives the data, but is shown only if its tab is still current, so a late
	 * reply for the other tab does not switch the view.
	 */
	private void refreshLatestListView(AppList appList) {
		refreshAppListView(mLatestListView, appList);
		if (mCurrTabIndex == TAB_LATEST) {
			showLatestListView();
		}
	}

	private void refreshRankingListView(AppList appList) {
		refreshAppListView(mRankingListView, appList);
		if (mCurrTabIndex == TAB_RANKING) {
			showRankingListView();
		}
	}

	private void showLatestListView() {
		setState(2, false);
		mCurrTabIndex = TAB_LATEST;
		if (mRankingListView != null && mRankingListView.getVisibility() != View.GONE) {
			mRankingListView.setVisibility(View.GONE);
		}
		showAppListStateView(mLatestListView, true);
	}

	private void showRankingListView() {
		setState(2, false);
		mCurrTabIndex = TAB_RANKING;
		if (mLatestListView != null && mLatestListView.getVisibility() != View.GONE) {
			mLatestListView.setVisibility(View.GONE);
		}

		// Ranking is refetched when it has no key or its key differs from the current category;
		// with no category the empty id never matches a key.
		Object lCID = ListViewHelper.getListKey(mRankingListView);
		String cID = mCurrCategory == null ? "" : mCurrCategory.getId();

		if (lCID == null || !TextUtils.equals(cID, String.valueOf(lCID))) {
			loadRankingListPage();
		} else {
			showAppListStateView(mRankingListView, true);
		}
	}

	@Override
	public void showMainView() {
		onTitleChangeListener.onTitleChangeListener(getString(R.string.category), null);
		mParentListView.setSelection(0);
		mParentListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void refreshViewWithServerData(int requestType, String json) {
		super.refreshViewWithServerData(requestType, json);
		AppList appList = null;
		switch (requestType) {
		// Request type 400001 carries the category tree, 400002 the latest apps and 400003 the
		// ranked apps, as the parsing and routing below show.
		case 400001:
			refreshCategoryView(json);
			break;

		case 400002:
			appList = ResponseParser.parseAppList(json);
			// Only on the app list page may the reply also switch the visible tab list; in other
			// states the list data is updated without touching visibility.
			if (mState == 2) {
				refreshLatestListView(appList);
			} else {
				refreshAppListView(mLatestListView, appList);
			}
			break;

		case 400003:
			appList = ResponseParser.parseAppList(json);
			if (mState == 2) {
				refreshRankingListView(appList);
			} else {
				refreshAppListView(mRankingListView, appList);
			}
			break;
		}
	}

	@Override
	protected void refreshViewWithServerError(int requestType, AppStoreError error) {
		super.refreshViewWithServerError(requestType, error);
		switch (requestType) {
		case 400002:
			// Errors go down the same path with a null AppList in place of parsed data.
			if (mState == 2) {
				refreshLatestListView(null);
			} else {
				refreshAppListView(mLatestListView, null);
			}
			break;

		case 400003:
			if (mState == 2) {
				refreshRankingListView(null);
			} else {
				refreshAppListView(mRankingListView, null);
			}
			break;
		}
	}

	private void refreshCategoryView(String jsonData) {
		List<Category> categories = ResponseParser.parseCategories(jsonData);
		// A null parse result counts as a failure and shows the refresh view; the parent list
		// stays as it was.
		if (categories == null) {
			showRefreshView();
		} else {
			hideStateView();
			mParentListView.setVisibility(View.VISIBLE);
			mParentListAdapter.setCategories(categories);
		}
	}

	@Override
	public void showAppListEmptyView() {
		super.showAppListEmptyView();
		StateViewHelper.showEmpty(mStateView, mContext.getString(R.string.cat_empty_msg),
				mContext.getString(R.string.cat_empty_desc), R.drawable.categories_empty);
	}

	@Override
	protected void updateAppListView() {
		// Only the list of the current tab is updated.
		switch (mCurrTabIndex) {
		case TAB_LATEST:
			updateListView(mLatestListView);
			break;
		case TAB_RANKING:
			updateListView(mRankingListView);
			break;
		}
	}

	/**
	 * Both callbacks request page getListPage + 1 for the list's key, so a refresh and a load-more
	 * ask for the same next page of latest apps.
	 */
	private class LatestLoadListener implements RefreshLoadCallback {

		@Override
		public void onRefresh() {
			AppApi.getInstance().fetchCategoryApps(ListViewHelper.getListKey(mLatestListView),
					ListViewHelper.getListPage(mLatestListView) + 1, CategoryFragment.this);
		}

		@Override
		public void onLoadMore() {
			AppApi.getInstance().fetchCategoryApps(ListViewHelper.getListKey(mLatestListView),
					ListViewHelper.getListPage(mLatestListView) + 1, CategoryFragment.this);
		}
	}

	/**
	 * Same as the Latest callbacks but for ranked apps: page getListPage + 1 for the Ranking
	 * list's key.
	 */
	private class RankingLoadListener implements RefreshLoadCallback {

		@Override
		public void onRefresh() {
			AppApi.getInstance().fetchRankedCategoryApps(ListViewHelper.getListKey(mRankingListView),
					ListViewHelper.getListPage(mRankingListView) + 1, CategoryFragment.this);
		}

		@Override
		public void onLoadMore() {
			AppApi.getInstance().fetchRankedCategoryApps(ListViewHelper.getListKey(mRankingListView),
					ListViewHelper.getListPage(mRankingListView) + 1, CategoryFragment.this);
		}
	}

	private class LatestScrollToTop implements Runnable {
		@Override
		public void run() {
			mLatestListView.smoothScrollToPosition(0);
		}
	}

	private class RankingScrollToTop implements Runnable {
		@Override
		public void run() {
			mRankingListView.smoothScrollToPosition(0);
		}
	}

	@Override
	public String getTabSource() {
		return "category";
	}

	@Override
	public String getMainViewName() {
		return "CATEGORY_VIEW";
	}

	/**
	 * Retries the current screen: categories in state 0, or the current page (not page + 1) of the
	 * current tab in state 2; states 1 and 3 send no request here.
	 */
	@Override
	protected void refreshView() {
		super.refreshView();
		if (mState == 0) {
			AppApi.getInstance().fetchCategories(this);
		} else if (mState == 2) {
			switch (mCurrTabIndex) {
			case TAB_LATEST:
				AppApi.getInstance().fetchCategoryApps(ListViewHelper.getListKey(mLatestListView),
						ListViewHelper.getListPage(mLatestListView), this);
				break;

			case TAB_RANKING:
				AppApi.getInstance().fetchRankedCategoryApps(ListViewHelper.getListKey(mRankingListView),
						ListViewHelper.getListPage(mRankingListView), this);
				break;
			}
		}
	}

	@Override
	public String getCurrentTag() {
		return CategoryFragment.class.getSimpleName();
	}
}
