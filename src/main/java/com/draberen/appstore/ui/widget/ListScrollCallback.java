/*
 * Callback pair for reading a list's position and applying a position to an item view.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollCallback {
	public int getListPosition(AbsListView view);
	public void setItemPosition(View view, int position);
}
