/*
 * Caches a category row's name and icon views, so CategoryAdapter looks them up only when the row
 * is inflated.
 */
package com.draberen.appstore.ui.adapter;

import android.widget.TextView;

import com.draberen.appstore.ui.widget.NetworkImageView;

final class CategoryViewHolder {
	final CategoryAdapter adapter;

	TextView nameText;
	NetworkImageView icon;

	CategoryViewHolder(CategoryAdapter adapter) {
		this.adapter = adapter;
	}
}
