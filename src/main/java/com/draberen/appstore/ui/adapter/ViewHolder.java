/*
 * Contract for row holders that AppListAdapter creates, initializes once for each inflated row and
 * binds on every getView.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;

interface ViewHolder{
	void initViews(View convertView);

	void bindView(int position, View convertView);

	int getLayoutId();
}
