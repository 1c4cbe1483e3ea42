/*
 * Builds and manages app lists whose paging data lives in view tags: key, page and state are
 * stored under R.id.app_list_key, app_list_page and app_list_state, and read back through the
 * getters. The create methods either inflate a new list into a holder or reuse the one passed in.
 * In both cases they then call resetListViews, which empties the adapter, hides the list and sets
 * state 0. Callers advance the state afterwards; for example, resetRefreshListView sets 6 once
 * both indicators are finished.
 */
package com.draberen.appstore.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.widget.MyAppActionListener;
import com.draberen.appstore.ui.widget.MyAppSwipeListView;
import com.draberen.appstore.ui.widget.RefreshLoadListView;

public final class ListViewHelper {

// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Public Methods
// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 创建可刷新与加载列表，如果传入的实例listView不为null则为更新，否则为新建。
     */
    public static RefreshLoadListView createRefreshListView(ViewGroup holder, RefreshLoadListView listView,
                                                            View.OnClickListener clickListener, View.OnClickListener buttonListener,
                                                            Object key, View topHeader, View bottomFooter) {
        // With a non-null listView the construction block is skipped, so holder, header, footer
        // and listeners are ignored; only key, page and load-more are reapplied.
        RefreshLoadListView refreshList = listView;
        if (listView == null) {
            Context context = holder.getContext();
            refreshList = (RefreshLoadListView) View.inflate(context, R.layout.app_refresh_list, null);
            if (topHeader != null) {
                // The header is added before setAdapter, which older platform versions require.
                // The false argument makes it non-selectable, and the list then wraps the adapter
                // in a HeaderViewListAdapter that resetListViews unwraps.
                refreshList.addHeaderView(topHeader, null, false);
            }

            if (bottomFooter != null) {
                refreshList.addFooterView(bottomFooter, null, false);
            }

            AppListAdapter adapter = new AppListAdapter(context, refreshList, buttonListener, clickListener, null);
            refreshList.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            holder.addView(refreshList);
            refreshList.setAdapter(adapter);
            // Pull-to-refresh is turned off for newly built lists; only load-more is enabled
            // below.
            refreshList.disableRefresh();
        }

        refreshList.setTag(R.id.app_list_key, key);
        // Every call restarts paging at page 1, so a reused list given a new key starts from the
        // first page.
        refreshList.setTag(R.id.app_list_page, 1);
        refreshList.setLoadMoreEnabled(true);
        // The returned list is empty, GONE and in state 0 until a caller fills and shows it.
        resetListViews(refreshList);
        return refreshList;
    }

    /**
     * 创建一个可左滑的列表，如果传入的实例listView不为null则为更新，否则为新建。
     */
    public static MyAppSwipeListView createSwipeListView(ViewGroup holder, MyAppSwipeListView listView,
                                          int mode, View topHeader, View.OnClickListener clickListener,
                                          MyAppActionListener actionListener) {
        MyAppSwipeListView swipeList = listView;
        if (listView == null) {
            Context context = holder.getContext();
            swipeList = (MyAppSwipeListView) View.inflate(context, R.layout.app_swipe_list, null);
            swipeList.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            if (topHeader != null) {
                // Unlike the refresh list, the header here keeps the default selectable setting,
                // and no footer is supported.
                swipeList.addHeaderView(topHeader);
            }
            holder.addView(swipeList);

            AppListAdapter adapter = new AppListAdapter(context, swipeList, clickListener, null, actionListener);
            // View type 2 and the caller's swipe mode are applied only when a new list is built; a
            // reused list keeps its old adapter settings.
            adapter.setViewType(2);
            adapter.setSwipeType(mode);
            swipeList.setAdapter(adapter);
        }

        resetListViews(swipeList);
        return swipeList;
    }

    /**
     * 清除列表内容，隐藏列表并将其状态置为0。
     */
    public static void resetListViews(ListView... listViews) {
        // Null or empty varargs return at once; null entries inside the array are skipped one by
        // one.
        if (listViews == null || listViews.length == 0) {
            return;
        }

        AppListAdapter adapter = null;
        for (ListView lv : listViews) {
            if (lv == null) {
                continue;
            }
            // A list with headers or footers returns a HeaderViewListAdapter, so the
            // AppListAdapter is unwrapped first. Every list passed in must be backed by an
            // AppListAdapter.
            if (lv.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = (AppListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (AppListAdapter) lv.getAdapter();
            }
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            lv.setVisibility(View.GONE);
            setListState(lv, 0);
        }
    }

    /**
     * 获取当前listView的page
     */
    public static int getListPage(ListView listView) {
        // String.valueOf lets both Integer and String tags parse. A null list gives -1, and the
        // page tag must already be set, as createRefreshListView does.
        return listView == null ? -1 : Integer.parseInt(String.valueOf(listView.getTag(R.id.app_list_page)));
    }

    /**
     * 获取当前listView请求网络数据时的专用key
     */
    public static Object getListKey(ListView listView) {
        // The key is the object the fetch calls receive to identify which list the request belongs
        // to; a null list gives null.
        return listView == null ? null : listView.getTag(R.id.app_list_key);
    }

    /**
     * 获取当前listView的状态
     */
    public static int getListState(ListView listView) {
        // A null list reports state 0, the same value resetListViews stores; otherwise the state
        // tag must already hold a number, as it does after resetListViews.
        return listView == null ? 0 : Integer.parseInt(String.valueOf(listView.getTag(R.id.app_list_state)));
    }

    /**
     * 设置当前listView的状态
     */
    public static void setListState(ListView listView, int state) {
        if (listView != null) {
            // Stored as an Integer tag, which getListState reads back through String.valueOf; a
            // null list is ignored.
            listView.setTag(R.id.app_list_state, state);
        }
    }

    /**
     * 结束刷新与加载，并将列表状态置为6
     */
    protected static void resetRefreshListView(RefreshLoadListView refreshList) {
        // Ends both the refresh and load-more indicators before setting state 6, the state
        // DeveloperAppsLoadListener requires before it loads the next page.
        if (refreshList != null) {
            refreshList.finishRefresh();
            refreshList.finishLoadMore();
            setListState(refreshList, 6);
        }
    }
}
