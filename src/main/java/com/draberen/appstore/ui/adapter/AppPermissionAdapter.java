/*
 * Lists permission names and shows, for each one, the label and description that PackageManager
 * resolves for it. Rows reuse inflated views through a PermissionViewHolder stored as the view
 * tag. A name that cannot be resolved, or that resolves without a label or description, gives a
 * row with both texts hidden.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.util.AppLog;

import java.util.List;

public final class AppPermissionAdapter extends BaseAdapter {
	private List permissions = null;
	private PackageManager packageManager = null;
	private LayoutInflater inflater = null;

	public AppPermissionAdapter(Context context, List permissions) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.permissions = permissions;
		this.packageManager = context.getPackageManager();
	}

	public List getPermissions() {
		return permissions;
	}

	/**
	 * Empties the current list object before swapping in the new one, so anyone still holding the
	 * old list, such as the list given to the constructor, also sees it empty.
	 */
	public void setPermissions(List packTemp) {
		this.permissions.clear();
		this.permissions = packTemp;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return permissions.size();
	}

	public Object getItem(int index) {
		return permissions.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * Null or empty permission strings make the row not clickable.
	 */
	public boolean isEnabled(int position) {
		if (TextUtils.isEmpty((CharSequence) this.permissions.get(position))) {
			return false;
		}
		return super.isEnabled(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PermissionViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.app_permission_item,
					null);
			viewHolder = new PermissionViewHolder(this);
			viewHolder.label = ((TextView) convertView
					.findViewById(R.id.appPermissionLabel));
			viewHolder.description = ((TextView) convertView
					.findViewById(R.id.appPermissionDesp));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PermissionViewHolder) convertView.getTag();
		}

		String permission = (String) this.permissions.get(position);
		String label = null;
		String description = null;

		// A NameNotFoundException is logged and both texts stay null, which hides the row in the
		// check below.
		try {
			label = (String) this.packageManager.getPermissionInfo(permission,
					0).loadLabel(this.packageManager);
			description = (String) this.packageManager.getPermissionInfo(
					permission, 0).loadDescription(this.packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("Not Found Permission:" + e.getMessage());
		}

		// Both texts must be present to show the row; if either is missing, both views are hidden.
		if ((TextUtils.isEmpty(description)) || (TextUtils.isEmpty(label))) {
			viewHolder.label.setVisibility(View.GONE);
			viewHolder.description.setVisibility(View.GONE);
		} else {
			viewHolder.label.setVisibility(View.VISIBLE);
			viewHolder.description.setVisibility(View.VISIBLE);
		}
		// The text is set even on hidden rows, so a recycled view never keeps the text of an
		// earlier permission.
		viewHolder.label.setText(label);
		viewHolder.description.setText(description);

		return convertView;
	}
}
