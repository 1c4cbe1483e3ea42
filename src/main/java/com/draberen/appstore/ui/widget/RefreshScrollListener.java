/*
 * Adds no methods; it only marks a type of AbsListView scroll listener.
 */
package com.draberen.appstore.ui.widget;

import android.widget.AbsListView;

public abstract interface RefreshScrollListener extends AbsListView.OnScrollListener
{
	// marker interface
}
