/*
 * Row holder for keyword entries in SearchAdapter. It inflates search_item and shows the entry's
 * appName as plain text.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;

final class KeywordItemHolder implements ViewHolder {
	private TextView keywordsView;
	final SearchAdapter adapter;

	KeywordItemHolder(SearchAdapter searchAdapter) {
		this.adapter = searchAdapter;
	}

	public final int getLayoutId() {
		return R.layout.search_item;
	}

	public final void initViews(View view) {
		this.keywordsView = ((TextView) view.findViewById(R.id.appKeywords));
	}

	/**
	 * Reads the adapter's current items at bind time, so the position must be within that list.
	 */
	public final void bindView(int position, View view) {
		AppInfo appInfo = (AppInfo) adapter.items.get(position);
		this.keywordsView.setText(appInfo.appName);
	}
}
