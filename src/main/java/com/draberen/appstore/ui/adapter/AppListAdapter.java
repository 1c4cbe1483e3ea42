/*
 * ListView adapter for app rows with plain, ranking or swipeable layouts, chosen by viewType (0,
 * 1, 2) and swipeType. getView inflates a row when none is recycled and has a ViewHolder look up
 * its views once, storing the holder as the row tag. It then binds the position. Binding merges
 * each AppInfo with the live state in AppStateManager and maps the resulting state code to a text
 * button or a progress icon. A scroll listener shares the notifyEnabled flag with setItems and
 * notifyIfEnabled, so list refreshes are held back during drag and fling and replayed once
 * scrolling stops.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.MyAppActionListener;
import com.draberen.appstore.ui.widget.MyAppSwipeItemView;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.StatusIconView;
import com.draberen.appstore.util.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppListAdapter extends BaseAdapter{
	protected ListView listView;
	protected Context context;

	protected LayoutInflater inflater;
	private View.OnClickListener itemClickListener = null;
	private View.OnClickListener statusClickListener = null;
	private MyAppActionListener swipeListener = null;
	/**
	 * Both values are read when a row is inflated and when it is bound. A recycled row keeps the
	 * layout it was inflated with, so only newly inflated rows see a changed value.
	 */
	int viewType = 0;
	int swipeType = 0;

	/**
	 * Starts as a copy-on-write list. setItems may replace it with a synchronized wrapper around
	 * the caller's list.
	 */
	protected List items = new CopyOnWriteArrayList();
	
	/**
	 * Cleared while the list is dragged or flung and set again when it goes idle. setItems and
	 * notifyIfEnabled skip notifyDataSetChanged while it is false.
	 */
	boolean notifyEnabled = true;

	AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);

	public AppListAdapter(Context ctx, ListView listView, View.OnClickListener itemListener,
						   View.OnClickListener statusListener,
						   MyAppActionListener swipeListener) {
		this.context = ctx;
		this.listView = listView;
		// This replaces any scroll listener already set on the ListView.
		this.listView.setOnScrollListener(scrollListener);
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		this.itemClickListener = itemListener;
		this.statusClickListener = statusListener;
		this.swipeListener = swipeListener;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are inserted or removed.
		return position;
	}
	
	/**
	 * Hook for a subclass to supply another holder. The default one covers every viewType handled
	 * here.
	 */
	protected ViewHolder createViewHolder(int position) {
		return new AppItemViewHolder(this);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of a row: inflate it, let the holder find its views once, and keep the holder
        // in the row's plain tag. The keyed R.id.appinfo tag set during binding is separate and
        // does not overwrite it.
        if (convertView == null) {
        	holder = createViewHolder(position);
        	convertView = inflateItemView(holder);
        	holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for fresh and recycled rows alike, so every per-app field must be reset in
        // the bind path.
        holder.bindView(position, convertView);
        return convertView;
    }
    
    protected final void initViews(View convertView, AppItemViewHolder holder) {
		holder.icon = (NetworkImageView) convertView.findViewById(R.id.appIcon);
        holder.nameText = (TextView)convertView.findViewById(R.id.appName);
        holder.categoryText = (TextView)convertView.findViewById(R.id.appCategory);
		holder.briefText = (TextView)convertView.findViewById(R.id.appBrief);
        holder.rateImage = (ImageView)convertView.findViewById(R.id.appRate);
		holder.statusText = (TextView)convertView.findViewById(R.id.appStatusTextView);
		// Both the status text and the status icon use the item listener, and bindAppInfo sets
		// their tags to the AppInfo. The whole row gets the status listener only when one was
		// supplied.
		holder.statusText.setOnClickListener(itemClickListener);

		holder.statusIcon = (StatusIconView) convertView.findViewById(R.id.appStatusIconView);
		holder.statusIcon.setOnClickListener(itemClickListener);

		if (statusClickListener != null) {
			convertView.setOnClickListener(statusClickListener);
		}
    }
    
    protected final void bindAppInfo(View convertView, AppItemViewHolder holder, AppInfo appInfo) {
    	String pkg = appInfo.appPackageName;
    	
    	// get app info from manager
    	AppInfo infoFromManager = AppStateManager.getInstance().findApp(pkg);
    	// Chooses the state to display. While the manager reports a download for this package, its
    	// downloadStatus wins; otherwise its appState is used. For example, a downloading entry
    	// with appState 32 and downloadStatus 4 shows the progress icon from case 4.
    	int state;
    	if (null != infoFromManager) {
    		if (AppStateManager.getInstance().isDownloading(pkg)) {
    			state = infoFromManager.downloadStatus;    			
    		} else {
    			state = infoFromManager.appState;
    		}

			// In the local case the item's own appState and downloadStatus are left untouched. In
			// every other case both are overwritten from the manager's entry.
			if (TextUtils.equals(appInfo.appSource, "local")
					&& appInfo.downloadStatus == 8
					&& state == 32
					) {
    			// local package already downloaded: keep showing installing
				state = 8;
			} else {
    			// sync data with manager
				appInfo.appState = infoFromManager.appState;
				appInfo.downloadStatus = infoFromManager.downloadStatus;
			}
    	} else {
    		// Apps unknown to the manager are shown with state 32, the install text. The blank
    		// AppInfo serves the downloadProgress reads, which occur only in cases 4 and 2; this
    		// branch never reaches them.
    		appInfo.appState = 32;
    		state = appInfo.appState;
    		infoFromManager = new AppInfo(); // protect null
    	}

		// Codes 32 and 64 show text buttons. Codes 4 and 2 show the icon with download progress,
		// and codes 8 and 1 show the icon with -1 in place of progress. Only 128 adds a tick
		// drawable to the text; every other case clears it for the recycled row.
		switch (state) {
		case 32:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusText.setText(R.string.install);
			break;
		case 64:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusText.setText(R.string.update);
			break;
		case 4:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setStatus(R.drawable.btn_downloading, (int) infoFromManager.downloadProgress);
			break;
		case 2:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setStatus(R.drawable.btn_paused, (int) infoFromManager.downloadProgress);
			break;
		case 8:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setStatus(R.drawable.btn_installing, -1);
			break;
		case 128:
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			// Bounds have to be set by hand because setCompoundDrawables draws nothing for a
			// drawable without bounds, unlike the WithIntrinsicBounds variant.
			Drawable drawable = context.getResources().getDrawable(R.drawable.open_tick);
			drawable.setBounds(0, 0,
					drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.statusText.setCompoundDrawables(drawable, null, null, null);
			holder.statusText.setText(R.string.open);
			break;
		case 1:
			holder.statusText.setCompoundDrawables(null, null, null, null);
			holder.statusText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setStatus(R.drawable.btn_paused, -1);
			break;
		}

		// A recommendation blurb, when present, takes the place of the rating image. briefText is
		// null-checked here, while the other views are not.
		if (TextUtils.isEmpty(appInfo.recmd_brief)) {
			int id = AppUtils.getRateDrawableId(context, appInfo.appScores, false);
			holder.rateImage.setImageResource(id);

			if (holder.briefText != null) holder.briefText.setVisibility(View.GONE);
			holder.rateImage.setVisibility(View.VISIBLE);
		} else {
			if (holder.briefText != null) {
				holder.briefText.setText(appInfo.recmd_brief);
				holder.briefText.setVisibility(View.VISIBLE);				
			}
			holder.rateImage.setVisibility(View.GONE);
		}
		
        holder.icon.setTag(appInfo);
        holder.nameText.setText(appInfo.appName);
        
        holder.categoryText.setText(appInfo.appCategoryName);
		if (TextUtils.isEmpty(appInfo.appCategoryName)) {
			holder.categoryText.setVisibility(View.GONE);
		} else {
			holder.categoryText.setVisibility(View.VISIBLE);
		}
		
		holder.statusText.setEnabled(true);
		holder.statusText.setTag(appInfo);

		holder.statusIcon.setEnabled(true);
		holder.statusIcon.setTag(appInfo);

		holder.icon.setPlaceholderRes(R.drawable.default_app_icon);
		holder.icon.setErrorImageRes(R.drawable.default_app_icon);
		holder.icon.setRoundness(20.0F);
		holder.icon.loadImage(appInfo.appIcon, ImageLoaderManager.getInstance(context).getImageLoader());
    	// The app id becomes the row's content description as text, so id 1024 gives "1024".
    	convertView.setContentDescription(""+appInfo.appId);
    }

    protected View inflateItemView(ViewHolder holder){
    	View convertView = null;
    	// Returns null for any viewType outside 0 to 2.
    	switch(viewType) {
    	case 0:   
    		convertView = this.inflater.inflate(R.layout.app_list_item, null);
                   break;
    	case 1:
    		convertView = this.inflater.inflate(R.layout.app_ranking_list_item, null);
            break;
    	case 2:
    		// The action type goes through a static field on MyAppSwipeItemView, set just before
    		// inflate, because no view instance exists yet to receive it.
    		MyAppSwipeItemView.pendingActionType = swipeType;
    		convertView = this.inflater.inflate(R.layout.myapp_swipe_list_item, null);
    		((MyAppSwipeItemView)convertView).setActionListener(swipeListener);
            break;
    	}
    	return convertView;
    }

    /**
     * Returns the live backing list rather than a copy. Changing it does not trigger a refresh by
     * itself.
     */
    public final List getItems() {
        return this.items;
    }
    
    /**
     * Keeps the given list itself. A CopyOnWriteArrayList is stored as is; anything else is
     * wrapped in a synchronized view over the caller's list, so later changes the caller makes
     * still show through. While scrolling, the refresh is deferred until the scroll listener sees
     * idle.
     */
    public synchronized void setItems(List list) {
    	if (list instanceof CopyOnWriteArrayList) {
    		this.items = list;
    	} else {   		
    		this.items = Collections.synchronizedList(list);
    	}
    	
        if (notifyEnabled) {
        	notifyDataSetChanged();
        }
    }
    
    /**
     * Unlike setItems, this always notifies, even in the middle of a scroll.
     */
    public synchronized void addItems(List list) {
    	this.items.addAll(list);
        notifyDataSetChanged();
    }
    
    public final void setViewType(int vt) {
    	this.viewType = vt;
    }
    
    public final void setSwipeType(int st) {
    	this.swipeType = st;
    }

    /**
     * Called by the scroll listener when scrolling stops, so data set while the flag was off
     * becomes visible.
     */
    public final void notifyIfEnabled() {
    	if (notifyEnabled) {
    		notifyDataSetChanged();
    	}
    }
    
    /**
     * Removal uses AppInfo equality, and the list is refreshed only when something was actually
     * removed.
     */
    public final synchronized void removeItem(AppInfo info) {
    	if (items.remove(info)) {
    		notifyDataSetChanged();
    	}
    }
}
