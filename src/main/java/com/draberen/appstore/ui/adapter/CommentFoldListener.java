/*
 * Expands a folded comment on tap: it marks the comment as unfolded, lifts the line limit on its
 * text view and lays the view out again.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.model.CommentInfo;

final class CommentFoldListener implements View.OnClickListener {
	final CommentAdapter adapter;
	private final CommentInfo comment;
	private final TextView textView;

	CommentFoldListener(CommentAdapter adapter, CommentInfo comment, TextView textView) {
		this.adapter = adapter;
		this.comment = comment;
		this.textView = textView;
	}

	public final void onClick(View view) {
		// Clearing the flag on the shared CommentInfo makes later binds of this comment show it in
		// full.
		comment.isFold = false;
		textView.setMaxLines(Integer.MAX_VALUE);
		textView.requestLayout();
	}
}
