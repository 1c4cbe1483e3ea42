/*
 * Applies each animated integer as the item view's height through new full-width AbsListView
 * layout params. The delete collapse uses it with values from the current height down to 1.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.AbsListView;

final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DownloadItemView itemView;

	HeightAnimatorUpdateListener(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The cast needs an integer animator, such as one from ValueAnimator.ofInt.
		// setLayoutParams requests a layout on each frame.
		this.itemView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ((Integer) paramValueAnimator.getAnimatedValue()).intValue()));
	}
}
