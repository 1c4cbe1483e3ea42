/*
 * Caches the label and description views of one permission row so that getView does not look them
 * up again.
 */
package com.draberen.appstore.ui.adapter;

import android.widget.TextView;

final class PermissionViewHolder {
	TextView label = null;
	TextView description = null;
	final AppPermissionAdapter adapter;
	
	PermissionViewHolder(AppPermissionAdapter appPermissionAdapter) {
		adapter=appPermissionAdapter;
	}
}
