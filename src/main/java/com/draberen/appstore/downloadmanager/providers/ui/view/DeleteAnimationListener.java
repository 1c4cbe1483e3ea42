/*
 * Runs the second stage of deleting a row. When the front view's slide-out ends, it hides the
 * front view and animates the row's height down to one pixel. HeightAnimatorUpdateListener applies
 * each frame, and DeleteAnimatorListener takes over when the collapse finishes. At the start of
 * the slide it reports the deletion to the item's listener, if one is set.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.animation.ValueAnimator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

final class DeleteAnimationListener implements Animation.AnimationListener {
	final DownloadItemView itemView;

	DeleteAnimationListener(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		// The translate animation is not set to fill after, so the front view would reappear at
		// its old position without this.
		this.itemView.frontView.setAlpha(0.0F);
		// Collapses from the row's current pixel height to 1, not 0.
		ValueAnimator va = ValueAnimator.ofInt(new int[] {
				this.itemView.getHeight(), 1 });
		va.setDuration(200L);
		va.setInterpolator(new DecelerateInterpolator(1.5f));
		va.addUpdateListener(new HeightAnimatorUpdateListener(this.itemView));
		va.addListener(new DeleteAnimatorListener(this.itemView));
		va.start();
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
		if (this.itemView.itemListener != null) {
			this.itemView.itemListener.onItemDeleteStartAnimation(
					this.itemView, this.itemView.getPosition(),
					this.itemView.getItemId());
		}
	}
}
