/*
 * Divider row for AppListAdapter2. It inflates app_list_split_item and always shows the
 * split_item_desc string.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.R;

final class SplitItemHolder implements ViewHolder {
	public TextView titleView;
	final AppListAdapter2 adapter;

	SplitItemHolder(AppListAdapter2 appListAdapter2) {
		this.adapter = appListAdapter2;
	}

	public final int getLayoutId() {
		return R.layout.app_list_split_item;
	}

	public final void initViews(View view) {
		this.titleView = ((TextView) view.findViewById(R.id.ext_split_item));
	}

	/**
	 * The position is ignored, because every divider row shows the same fixed text.
	 */
	public final void bindView(int position, View view) {
		this.titleView.setText(this.adapter.context
				.getText(R.string.split_item_desc));
	}
}
