/*
 * Posted by moveContent 200 ms after a cover opens; it turns coverAllowed back on so close() and
 * cover-close reports work again.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

final class EnableCoverRunnable implements Runnable {
	final DownloadItemView itemView;

	EnableCoverRunnable(DownloadItemView paramDownloadItemView) {
		this.itemView = paramDownloadItemView;
	}

	public final void run() {
		this.itemView.coverAllowed = true;
	}
}
