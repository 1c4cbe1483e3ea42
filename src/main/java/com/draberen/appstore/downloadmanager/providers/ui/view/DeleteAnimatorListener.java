/*
 * Last stage of the delete sequence: when the height collapse ends, it posts DeleteItemRunnable on
 * the item view's handler with a 10 ms delay.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.animation.Animator;

final class DeleteAnimatorListener implements Animator.AnimatorListener {
	final DownloadItemView itemView;

	DeleteAnimatorListener(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final void onAnimationCancel(Animator paramAnimator) {
	}

	/**
	 * Animator.cancel also calls onAnimationEnd, so a cancelled collapse still posts the delete.
	 */
	public final void onAnimationEnd(Animator paramAnimator) {
		this.itemView.handler.postDelayed(new DeleteItemRunnable(this), 10L);
	}

	public final void onAnimationRepeat(Animator paramAnimator) {
	}

	public final void onAnimationStart(Animator paramAnimator) {
	}
}
