/*
 * Adapter for topic banners. Each row shows a network image with the topic title, and setTopics
 * replaces the list by reference and refreshes the view. Rows reuse an ItemHolder kept as the view
 * tag. Every bind reapplies the error image, the dimming, the title visibility and the image load.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.Topic;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class TopicAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List topics = null;

	public TopicAdapter(Context ctx) {
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starting with an empty list lets getCount return 0 before setTopics is called.
		this.topics = new ArrayList();
	}

	public final void setTopics(List list) {
		this.topics = list;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return topics.size();
	}

	public final Object getItem(int position) {
		return topics.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.topic_item, null);
			holder = new ItemHolder(this);
			holder.image = (NetworkImageView) convertView.findViewById(R.id.topic_image);
			holder.title = (TextView) convertView.findViewById(R.id.topic_banner_desc);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Every bound row is made visible, whatever state it was in before.
		convertView.setVisibility(View.VISIBLE);
		Topic topic = (Topic) topics.get(position);
		holder.image.setErrorImageRes(R.drawable.banner_default);
		holder.image.enableDim();
		// The title is hidden while canLoadImages is true and shown otherwise.
		if (!AppUtils.canLoadImages()){
			holder.title.setVisibility(View.VISIBLE);
		}else{
			holder.title.setVisibility(View.GONE);
		}
		holder.image.loadImage(topic.getImageResUrl(), ImageLoaderManager.getInstance(context).getImageLoader());
		// Two leading spaces pad the title, so "News" becomes "  News".
		holder.title.setText("  " + topic.getTitle());
		// The topic id is stored as text in the content description.
		convertView.setContentDescription(""+topic.getId());

		return convertView;
	}
}
