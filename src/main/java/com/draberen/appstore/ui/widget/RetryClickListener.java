/*
 * Click handler that starts loading more items on the owning RefreshLoadListView, whichever view
 * was clicked.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	RetryClickListener(RefreshLoadListView refreshloadlistview) {
		super();
		this.view = refreshloadlistview;
	}

	public final void onClick(View view) {
		this.view.startLoadMore();
	}

	final RefreshLoadListView view;
}
