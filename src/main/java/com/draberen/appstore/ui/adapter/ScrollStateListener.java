/*
 * Turns refreshes of an AppListAdapter off and on following its ListView's scroll state.
 */
package com.draberen.appstore.ui.adapter;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
	final AppListAdapter adapter;

	ScrollStateListener(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The flag is set before notifying because notifyIfEnabled checks it. This replays any
			// data set while scrolling.
			adapter.notifyEnabled = true;
			adapter.notifyIfEnabled();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.notifyEnabled = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.notifyEnabled = false;
			break;
		}
	}

	/**
	 * Only changes of scroll state matter here, so position updates are ignored.
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
