/*
 * List adapter for categories. Each row shows a category's name and network icon, and the name
 * view's tag holds the category id. The list starts as null and is replaced as a whole by
 * setCategories, which also refreshes the view. While the list is null the adapter reports zero
 * rows.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.Category;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.NetworkImageView;

import java.io.Serializable;
import java.util.List;

public final class CategoryAdapter extends BaseAdapter {
	private List categories = null;
	private LayoutInflater inflater;
	private Context context;

	public CategoryAdapter(Context ctx) {
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categories = null;
		this.context = ctx;
	}

	public final List getCategories() {
		return categories;
	}

	public final void setCategories(List cs) {
		this.categories = cs;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return categories != null ? categories.size(): 0;
	}

	public final Object getItem(int position) {
		// With no list set it returns the Integer 0 instead of throwing. Otherwise it returns the
		// element at the position.
		return categories != null ? (Serializable) categories.get(position) : Integer.valueOf(0);
	}

	public final long getItemId(int position) {
		// -1 marks the no-list case; otherwise the position serves as the id.
		return categories != null ? position: -1;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		// The holder is created once for each inflated row and kept as that view's tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.category_item, null);
			holder = new CategoryViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.category_item_name);
			holder.icon = (NetworkImageView) convertView.findViewById(R.id.category_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		holder.nameText.setText(((Category)categories.get(position)).getName());
		// The name view carries the category id, so any code holding that view can recover which
		// category the row shows.
		holder.nameText.setTag(((Category)categories.get(position)).getId());
		holder.icon.setPlaceholderRes(R.drawable.default_app_icon);
		holder.icon.setErrorImageRes(R.drawable.default_app_icon);
		holder.icon.loadImage(((Category)categories.get(position)).getIcon(),
				ImageLoaderManager.getInstance(context).getImageLoader());

		return convertView;
	}
}
