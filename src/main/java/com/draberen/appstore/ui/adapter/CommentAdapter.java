/*
 * Adapter for a list of user comments. Each row shows text, rating, author, time, version and a
 * like counter. A row's views are found once and cached in a CommentViewHolder, and every getView
 * rebinds all fields from the CommentInfo at that position. Folded comments are cut to three lines
 * with an ellipsis and expand on tap through CommentFoldListener. The support view carries its
 * CommentInfo under a keyed tag for the click listener given at construction.
 */
package com.draberen.appstore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List comments = null;
	private View.OnClickListener supportClickListener;

	public CommentAdapter(Context ctx, View.OnClickListener supportClickListener) {
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		comments = new ArrayList();
		this.supportClickListener = supportClickListener;
	}

	public final List getComments() {
		return comments;
	}

	public final void setComments(List list) {
		// The previous list is emptied, then replaced by the caller's list, which is kept by
		// reference.
		this.comments.clear();
		this.comments = list;
		notifyDataSetChanged();
	}

	public final void addComments(List list) {
		// Appends into whichever list was last set, including one that came from a caller.
		this.comments.addAll(list);
		notifyDataSetChanged();
	}

	public final int getCount() {
		return comments.size();
	}

	public final Object getItem(int position) {
		return comments.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.appinfo_comment_item_with_line, null);
			holder = new CommentViewHolder(this);
			// The item view is made visible once, when the row is inflated, and recycled rows keep
			// that state.
			convertView.findViewById(R.id.app_comment_item_view).setVisibility(View.VISIBLE);
			
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			holder.rateIcon = (ImageView) convertView.findViewById(R.id.comment_item_rate);
			holder.userText = (TextView) convertView.findViewById(R.id.comment_item_user);
			holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.versionText = (TextView) convertView.findViewById(R.id.comment_item_version);			
			holder.supportView = convertView.findViewById(R.id.comment_item_support);
			holder.supportView.setOnClickListener(this.supportClickListener);
			holder.supportIcon = (ImageView) convertView.findViewById(R.id.comment_item_support_icon);
			holder.supportTimesText = (TextView) convertView.findViewById(R.id.comment_item_support_times);

			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		CommentInfo info = (CommentInfo)comments.get(position);
		TextView comment = holder.content;
		// Folding is evaluated again on each bind. A folded comment gets a fresh expand listener,
		// and an unfolded one has its line limit lifted.
		if (info.isFold) {
			comment.setEllipsize(TextUtils.TruncateAt.END);
			comment.setMaxLines(3);
			comment.setOnClickListener(new CommentFoldListener(this, info, comment));
		} else {
			comment.setMaxLines(Integer.MAX_VALUE);
		}
		comment.setText(info.content);
		comment.requestLayout();
		// A score of zero or below means no rating, so the icon is hidden.
		if (info.score <= 0) {
			holder.rateIcon.setVisibility(View.GONE);
		} else {
			holder.rateIcon.setVisibility(View.VISIBLE);
			int id = AppUtils.getRateDrawableId(context, info.score, true);
			holder.rateIcon.setImageResource(id);
		}
		holder.timeText.setText(info.time);
		holder.userText.setText(info.nickname);
		holder.versionText.setText(info.version);
		holder.supportView.setTag(R.id.support_comment_info, info);
		holder.supportTimesText.setText(String.valueOf(info.commentSupportTimes));
		// With zero likes the count keeps its space in the layout but is hidden. For example, 0 is
		// hidden and 3 shows "3".
		holder.supportTimesText.setVisibility(info.commentSupportTimes == 0 ? View.INVISIBLE : View.VISIBLE);
		// isLike selects the done variant of the support icon.
		holder.supportIcon.setImageResource(info.isLike ? R.drawable.comment_support_done : R.drawable.comment_support);

		return convertView;
	}
}
