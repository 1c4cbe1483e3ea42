/*
 * Records the header content's measured height as the list's pull trigger height once a layout
 * pass has run.
 */
package com.draberen.appstore.ui.widget;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	HeaderLayoutListener(RefreshLoadListView refreshloadlistview) {
		super();
		this.view = refreshloadlistview;
	}

	public final void onGlobalLayout() {
		this.view.headerTriggerHeight = this.view.headerContent.getHeight();
		// Removing itself here keeps later layout passes from calling this listener again.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	final RefreshLoadListView view;
}
