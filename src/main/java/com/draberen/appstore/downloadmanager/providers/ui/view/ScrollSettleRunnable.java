/*
 * Runs one frame of an ItemScroller animation. It advances the scroller, moves the front view to
 * its x, and reposts itself while the scroll continues, so the loop ends one frame after the
 * scroller finishes.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

final class ScrollSettleRunnable implements Runnable {
	final DownloadItemView itemView;

	ScrollSettleRunnable(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final void run() {
		boolean computeScrollOffset = this.itemView.scroller.computeScrollOffset();
		int currX = this.itemView.scroller.getCurrX();
		// Runs on the last frame as well, so the view lands exactly on the final x.
		this.itemView.moveContent(currX);
		if (computeScrollOffset) {
			if (currX < this.itemView.openBalance) {
				DownloadItemView.onOpenThreshold();
			}
			this.itemView.post(this);
		}
	}
}
