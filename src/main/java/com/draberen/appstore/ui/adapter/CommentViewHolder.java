/*
 * Caches the child views of one comment row. CommentAdapter fills them when the row is inflated
 * and reuses them on every later bind.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {
	final CommentAdapter adapter;

	TextView userText;
	TextView timeText;
	TextView content;
	TextView versionText;
	ImageView rateIcon;
	View supportView;
	ImageView supportIcon;
	TextView supportTimesText;

	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
