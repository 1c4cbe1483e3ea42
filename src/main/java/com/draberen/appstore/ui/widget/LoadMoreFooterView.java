/*
 * Footer for RefreshLoadListView that gives load-more feedback through a hint text, a progress bar
 * and a divider line. collapse and expand switch between a zero-height content row that shows only
 * the divider and a wrap-content row that shows the hint and progress. setState chooses which of
 * hint or progress appears for a numeric state, reading loadMoreEnabled from the owning list. The
 * bottom-margin getter and setter let the list stretch the footer.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;

public final class LoadMoreFooterView extends LinearLayout {

	public LoadMoreFooterView(RefreshLoadListView refreshloadlistview,
			Context context) {
		super(context);
		contentView = null;
		progressBar = null;
		hintView = null;
		lineView = null;
		view = refreshloadlistview;
		this.context = context;
		RelativeLayout relativelayout = (RelativeLayout) LayoutInflater.from(
				this.context).inflate(R.layout.listview_footer, null);
		addView(relativelayout);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		relativelayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				-1, -2));
		contentView = relativelayout
				.findViewById(R.id.listview_footer_content);
		progressBar = relativelayout
				.findViewById(R.id.listview_footer_progressbar);
		hintView = (TextView) relativelayout
				.findViewById(R.id.listview_footer_hint_textview);
		lineView = relativelayout.findViewById(R.id.listview_footer_line);
	}

	/**
	 * The divider drawable comes from the owning list, so the collapsed footer matches the list's
	 * own separators.
	 */
	public final void collapse() {
		android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		layoutparams.height = 0;
		contentView.setLayoutParams(layoutparams);
		progressBar.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		lineView.setBackground(view.getDivider());
		lineView.setVisibility(View.VISIBLE);
	}

	public final void expand() {
		android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		layoutparams.height = -2;
		contentView.setLayoutParams(layoutparams);
		progressBar.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.GONE);
	}

	public final int getBottomMargin() {
		return ((android.widget.LinearLayout.LayoutParams) contentView
				.getLayoutParams()).bottomMargin;
	}

	/**
	 * Negative values are ignored and the current margin stays in place.
	 */
	public final void setBottomMargin(int i) {
		if (i >= 0) {
			android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			layoutparams.bottomMargin = i;
			contentView.setLayoutParams(layoutparams);
		}
	}

	public final void setState(int i) {
		// Both indicators are hidden first, so any state not listed below leaves neither one
		// showing.
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		switch (i) {
		default:
			break;

		// States 0 and 3 show their hint only while load-more is enabled; state 1 always shows the
		// normal hint.
		case 0:
			if (view.loadMoreEnabled) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(R.string.listview_footer_hint_normal);
				return;
			}
			break;

		case 1:
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.listview_footer_hint_normal);
			return;

		// State 2 shows only the progress bar.
		case 2:
			progressBar.setVisibility(View.VISIBLE);
			return;

		case 3:
			if (view.loadMoreEnabled) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(R.string.listview_footer_hint_ready);
				return;
			}
			break;
		}
	}

	private View contentView;
	private Context context;
	private TextView hintView;
	private View lineView;
	private View progressBar;
	final RefreshLoadListView view;
}
