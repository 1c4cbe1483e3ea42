/*
 * Runnable that asks the list's refresh listener to load more items and does nothing when no
 * listener is set.
 */
package com.draberen.appstore.ui.widget;

final class RefreshRunnable implements Runnable {

	RefreshRunnable(RefreshLoadListView refreshloadlistview) {
		super();
		view = refreshloadlistview;
	}

	public final void run() {
		if (view.refreshListener != null) {
			view.refreshListener.onLoadMore();
			return;
		} else {
			return;
		}
	}

	final RefreshLoadListView view;
}
