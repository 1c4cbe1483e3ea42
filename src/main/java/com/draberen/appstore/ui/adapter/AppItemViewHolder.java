/*
 * Holds the child views of one app row and sets them up and binds them according to the owning
 * adapter's viewType and swipeType. initViews runs once for each inflated row. It looks up the
 * extra view the mode needs, either a rank number or a delete, hide or show button, and then lets
 * the adapter find the common views. bindView runs on every getView. It tags that extra view with
 * the row's AppInfo and hands the shared binding to the adapter.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.StatusIconView;

final class AppItemViewHolder implements ViewHolder {
	final AppListAdapter adapter;

    public NetworkImageView icon;
    public TextView nameText;
    public TextView categoryText;
    public ImageView rateImage;
    public TextView numberText;
    public TextView statusText;
	public StatusIconView statusIcon;
	public TextView briefText;
	public ImageView deleteButton;
	public ImageView hideButton;
	public ImageView showButton;

	AppItemViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	public final int getLayoutId() {
		return R.layout.app_list_item;
	}

	public final void initViews(View convertView) {
    	switch(adapter.viewType) {
    	case 0:
			adapter.initViews(convertView, this);
			break;
    	case 1:
			// Ranking rows (viewType 1) carry a number view that the adapter's shared lookup does
			// not cover.
			numberText = (TextView) convertView.findViewById(R.id.appNo);
			adapter.initViews(convertView, this);
			break;
    	case 2:
    		// Swipe rows get a single action button chosen by swipeType: 1 delete, 2 hide, 3 show.
    		// Any other value adds no button.
    		switch(adapter.swipeType) {
    		case 1:
    			deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
    			adapter.initViews(convertView, this);
    			break;
    		case 2:
    			hideButton = (ImageView) convertView.findViewById(R.id.hide_btn);
    			adapter.initViews(convertView, this);
    			break;
    		case 3:
    			showButton = (ImageView) convertView.findViewById(R.id.show_btn);
    			adapter.initViews(convertView, this);
    			break;
    		default:
    			adapter.initViews(convertView, this);
    			break;
    		}
    		break;
    	default:
    		adapter.initViews(convertView, this);
    		break;
    	}
	}

	public final void bindView(final int position, final View convertView) {
		AppInfo appInfo = (AppInfo)adapter.items.get(position);
    	switch(adapter.viewType) {
    	case 0:
            break;
    	case 1:
    		// Shows a 1-based rank, so position 0 shows "1" and position 9 shows "10".
    		numberText.setText(""+(position+1));
    		numberText.setVisibility(View.VISIBLE);
            break;
    	case 2:
    		switch(adapter.swipeType) {
    		case 1:
    			// The button's tag carries the row's AppInfo, so code that reads the clicked
    			// button's tag can tell which app it belongs to.
    			deleteButton.setTag(appInfo);
    			convertView.setTag(R.id.appinfo, appInfo);
        		adapter.bindAppInfo(convertView, this, appInfo);
    			// Swipe cases return early after the same tag-and-bind steps as the shared tail
    			// below. viewType 0, 1 and any other value reach that tail instead.
    			return;
    		case 2:
    			hideButton.setTag(appInfo);
    			convertView.setTag(R.id.appinfo, appInfo);
        		adapter.bindAppInfo(convertView, this, appInfo);
    			return;
    		case 3:
    			showButton.setTag(appInfo);
    			convertView.setTag(R.id.appinfo, appInfo);
        		adapter.bindAppInfo(convertView, this, appInfo);
    			return;
    		default:
    			convertView.setTag(R.id.appinfo, appInfo);
    			adapter.bindAppInfo(convertView, this, appInfo);
    			return;
    		}
    	default:
    		break;
    	}
    	
		convertView.setTag(R.id.appinfo, appInfo);
    	adapter.bindAppInfo(convertView, this, appInfo);
	}
}
