/*
 * Pull-to-refresh header for RefreshLoadListView: an arrow, a hint text and a progress bar inside
 * a layout whose height the list sets. setState moves between states 0, 1 and 2, which use the
 * normal, ready and loading hints. It rotates the arrow up or back down over 180 ms, and while
 * loading it hides the arrow and shows the progress bar.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;

public final class RefreshHeaderView extends LinearLayout {

	public RefreshHeaderView(RefreshLoadListView refreshloadlistview,
			Context context) {
		super(context);
		headerLayout = null;
		arrowView = null;
		progressBar = null;
		hintView = null;
		currentState = 0;
		rotateUpAnimation = null;
		rotateDownAnimation = null;
		rotate_duration = 180;
		view = refreshloadlistview;
		// The content starts at height 0, so the header stays hidden until setHeaderHeight grows
		// it.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				-1, 0);
		headerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_header, null);
		addView(headerLayout, layoutparams);
		// Gravity 80 is BOTTOM, so the content stays at the header's bottom edge as its height
		// changes.
		setGravity(80);
		arrowView = (ImageView) findViewById(R.id.listview_header_arrow);
		hintView = (TextView) findViewById(R.id.listview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.listview_header_progressbar);
		// Type 1 is RELATIVE_TO_SELF, so both rotations pivot on the arrow's center; fillAfter
		// keeps the final angle.
		rotateUpAnimation = new RotateAnimation(0.0F, -180F, 1, 0.5F, 1, 0.5F);
		rotateUpAnimation.setDuration(rotate_duration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180F, 0.0F, 1, 0.5F, 1, 0.5F);
		rotateDownAnimation.setDuration(rotate_duration);
		rotateDownAnimation.setFillAfter(true);
	}

	public final int getHeaderHeight() {
		return headerLayout.getHeight();
	}

	/**
	 * Negative heights are clamped to 0.
	 */
	public final void setHeaderHeight(int i) {
		int j = i;
		if (i < 0)
			j = 0;
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) headerLayout
				.getLayoutParams();
		layoutparams.height = j;
		headerLayout.setLayoutParams(layoutparams);
	}

	public final void setState(int i) {
		// Setting the current state again does nothing, so repeated calls do not restart the arrow
		// animation.
		if (i == currentState)
			return;
		if (i == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		switch (i) {
		default:
			break;

		// Coming back from state 1 rotates the arrow down again; coming back from loading only
		// clears its animation.
		case 0:
			if (currentState == 1)
				arrowView.startAnimation(rotateDownAnimation);
			if (currentState == 2)
				arrowView.clearAnimation();
			hintView.setText(R.string.listview_header_hint_normal);
			break;

		case 1:
			if (currentState != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.listview_header_hint_ready);
				break;
			}
			break;

		case 2:
			hintView.setText(R.string.listview_header_hint_loading);
			break;
		}
		currentState = i;
	}

	final RefreshLoadListView view;
	private RelativeLayout headerLayout;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView hintView;
	private int currentState;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private final int rotate_duration;
}
