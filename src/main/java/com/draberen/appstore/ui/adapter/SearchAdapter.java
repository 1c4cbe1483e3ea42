/*
 * Shows search results that mix keyword suggestions with app rows. setItems2 records the positions
 * whose listShowType is "apps"; getItemViewType returns 1 for those positions and 0 for the rest,
 * and getView builds or reuses an AppItemViewHolder or a KeywordItemHolder to match. appPositions
 * must be rebuilt whenever the items change, or the row types will point at stale indices.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draberen.appstore.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class SearchAdapter extends AppListAdapter {
	private ArrayList appPositions = new ArrayList();

	public SearchAdapter(Context context, ListView listView,
			View.OnClickListener onClickListener,
			View.OnClickListener onPictureClickListener) {
		super(context, listView, onClickListener, onPictureClickListener, null);
	}

	/**
	 * For listShowType values [words, apps, apps], appPositions becomes [1, 2].
	 */
	public final void setItems2(List items) {
		super.setItems(items);
		appPositions.clear();
		for (int i = 0; i < this.items.size(); i++) {
			if (TextUtils.equals("apps",
					((AppInfo) this.items.get(i)).listShowType)) {
				appPositions.add(Integer.valueOf(i));
			}
		}
	}

	/**
	 * Wraps each keyword in an AppInfo of show type "words", which renders as a keyword row.
	 */
	private static List<AppInfo> wrapKeywords(List<String> keywords) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (String keyword : keywords) {
			AppInfo appInfo = new AppInfo();
			appInfo.appName = keyword;
			appInfo.listShowType = "words";
			appInfos.add(appInfo);
		}
		return appInfos;
	}

	/**
	 * Resets both the app positions and the items to empty, so no stale index can survive.
	 */
	public final void clear() {
		appPositions.clear();
		super.setItems(wrapKeywords(new ArrayList<String>()));
	}

	public final int getItemViewType(int position) {
		// A linear scan of the recorded positions, run for every row.
		if (appPositions.contains(Integer.valueOf(position))) {
			return 1;
		}
		return 0;
	}

	public final int getViewTypeCount() {
		return 2;
	}

	protected final ViewHolder createViewHolder(int position) {
		ViewHolder viewHolder = null;
		switch (getItemViewType(position)) {
		case 0:
			return new KeywordItemHolder(this);
		case 1:
			return new AppItemViewHolder(this);
		}
		return viewHolder;
	}

	protected final View inflateItemView(ViewHolder holder) {
		return this.inflater.inflate(holder.getLayoutId(), null);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View returnView;
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = createViewHolder(position);
			returnView = inflateItemView(viewHolder);
			viewHolder.initViews(returnView);
			returnView.setTag(viewHolder);
		} else {
			returnView = convertView;
			// The recycled view comes from the pool for this type, so its tag already holds the
			// matching holder class.
			switch (getItemViewType(position)) {
			case 0:
				viewHolder = (KeywordItemHolder) returnView.getTag();
				break;
			case 1:
				viewHolder = (AppItemViewHolder) returnView.getTag();
				break;
			}
		}
		viewHolder.bindView(position, returnView);
		return returnView;
	}
}
