/*
 * Shows a list of apps in which one entry whose appSource is "split" is drawn as a divider row
 * instead of an app row. setItems and addItems rescan the items to find that entry's index;
 * getItemViewType compares each position against it, and getView uses the type to pick between an
 * AppItemViewHolder and a SplitItemHolder. setItemPosition keeps the divider's TextView, which
 * onScroll then uses to decide when to refresh the pinned header of a PinnedHeaderListView. Scroll
 * events are passed on to a second listener when one is set.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.widget.ListScrollCallback;
import com.draberen.appstore.ui.widget.PinnedHeaderListView;

import java.util.List;

public final class AppListAdapter2 extends AppListAdapter implements
		AbsListView.OnScrollListener, ListAdapter, ListScrollCallback {
	/**
	 * Index of the divider entry, or -1 when the items contain none; getItemViewType reads it on
	 * every row.
	 */
	private int splitPosition = -1;
	private AbsListView.OnScrollListener scrollListener2;
	private TextView splitView;

	public AppListAdapter2(Context context, ListView listView,
			View.OnClickListener onClickListener, View.OnClickListener onPictureClickListener) {
		super(context, listView, onClickListener, onPictureClickListener, null);
	}

	/**
	 * Type 1 is the divider row and type 0 is an app row; getViewTypeCount returns 2 so that
	 * ListView keeps a separate pool of recycled views for each type.
	 */
	public final int getItemViewType(int position) {
		if (this.splitPosition == position) {
			return 1;
		}
		return 0;
	}

	public final int getViewTypeCount() {
		return 2;
	}

	protected final ViewHolder createViewHolder(int viewType) {
		ViewHolder viewHolder = null;
		// The argument is passed on as a position, and getView supplies the row position, so the
		// holder type matches the row type.
		switch (getItemViewType(viewType)) {
		default:
			break;
		case 0:
			return new AppItemViewHolder(this);
		case 1:
			return new SplitItemHolder(this);
		}
		return viewHolder;
	}

	protected final View inflateItemView(ViewHolder holder) {
		return this.inflater.inflate(holder.getLayoutId(), null);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View returnView = null;
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = createViewHolder(position);
			returnView = inflateItemView(viewHolder);
			viewHolder.initViews(returnView);
			returnView.setTag(viewHolder);
		} else {
			returnView = convertView;
			// ListView only hands back a recycled view of the same type, so the tag on it already
			// holds the matching holder class.
			switch (getItemViewType(position)) {
			case 0:
				viewHolder = (AppItemViewHolder) returnView.getTag();
				break;
			case 1:
				viewHolder = (SplitItemHolder) returnView.getTag();
			}
		}
		viewHolder.bindView(position, returnView);
		return returnView;
	}

	public final synchronized void setItems(List items) {
		super.setItems(items);
		splitPosition = -1;
		// The loop does not stop at the first match, so the last "split" entry wins. For sources
		// [a, split, b, split], splitPosition ends as 3; with no match it stays -1.
		for (int i = 0; i < this.items.size(); i++) {
			if (TextUtils.equals("split", ((AppInfo) this.items.get(i)).appSource)) {
				splitPosition = i;
			}
		}
	}

	/**
	 * Rescans the whole list after appending, because the appended items may contain the divider.
	 */
	public final synchronized void addItems(List items) {
		super.addItems(items);
		splitPosition = -1;
		for (int i = 0; i < this.items.size(); i++) {
			if (TextUtils.equals("split", ((AppInfo) this.items.get(i)).appSource)) {
				splitPosition = i;
			}
		}
	}

	public final synchronized int getListPosition(AbsListView listView) {
		int result = 0;
		if ((this.items == null) || (this.items.isEmpty())) {
			result = 0;
		} else {
			// Returns 0 when there are no items. A negative first visible position returns 1.
			int currentPosition = listView.getFirstVisiblePosition();
			if (currentPosition < 0) {
				result = 1;
			} else {
				boolean isUserSetCategory = false;
				// Both indices come from getFirstVisiblePosition. When they are equal the outer
				// comparison is false, so the result is 1 exactly when the first visible item's
				// appSource is "other".
				int newPosition = listView.getFirstVisiblePosition();
				String newSource = ((AppInfo) this.items.get(currentPosition)).appSource;
				String callTimeSource = ((AppInfo) this.items.get(newPosition)).appSource;
				String visibleSource = ((AppInfo) this.items
						.get(newPosition <= 0 ? 0 : newPosition - 1)).appSource;

				if (newPosition < currentPosition) {
					if ((TextUtils.equals("split", callTimeSource))
							&& (TextUtils.equals("other", newSource))) {
						isUserSetCategory = false;
					} else if (((TextUtils.equals("other", callTimeSource)) && (TextUtils
							.equals("split", visibleSource)))
							|| ((TextUtils.equals("other", callTimeSource)) && (TextUtils
									.equals("other", newSource)))) {
						isUserSetCategory = true;
					}
				}
				else if (TextUtils.equals("other", callTimeSource)) {
					isUserSetCategory = true;
				}

				result = isUserSetCategory ? 1 : 0;
			}
		}
		return result;
	}

	/**
	 * A nonzero position stores the divider TextView found inside the given view and sets its
	 * text; onScroll later reads that view's size.
	 */
	public final void setItemPosition(View listView, int position) {
		if (position != 0) {
			this.splitView = ((TextView) listView.findViewById(R.id.ext_split_item));
			this.splitView.setText(this.context.getString(R.string.split_item_desc));
		}
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener2 != null) {
			this.scrollListener2.onScrollStateChanged(view, scrollState);
		}
	}

	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((view instanceof PinnedHeaderListView)) {
			int position = firstVisibleItem;
			if (this.splitView != null) {
				// Probes the list at the point (half the divider's width, its height).
				// pointToPosition returns -1 when no row lies under that point, and in that case
				// the pinned header is left unchanged.
				int height = this.splitView.getHeight();
				position = view.pointToPosition(this.splitView.getWidth() / 2,
						height);
			}
			if (position != -1) {
				((PinnedHeaderListView) view).updatePinnedHeader();
			}

		}

		// Runs after the pinned-header check for every scroll event, whatever type the view has.
		if (this.scrollListener2 != null)
			this.scrollListener2.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}
}
