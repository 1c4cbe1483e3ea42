/*
 * Deletes the download whose id is stored in the item view's tag, through a newly created download
 * manager. It then tells the item listener and restores the row's height, position and opacity.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.downloadmanager.DownloadManager2;

final class DeleteItemRunnable implements Runnable {
	final DeleteAnimatorListener l;

	DeleteItemRunnable(DeleteAnimatorListener paramDeleteAnimatorListener) {
		this.l = paramDeleteAnimatorListener;
	}

	public final void run() {
		// Read before deleting; this is -1 when the view has no tag.
		long itemId = this.l.itemView.getItemId();
		DownloadManager2 dm = AppStoreApplication
				.getInstance().createDownloadManager();
		dm.beginUpdate();
		dm.delete(new long[] { itemId });
		if (this.l.itemView.itemListener != null) {
			this.l.itemView.itemListener.onItemDelete(this.l.itemView,
					this.l.itemView.getPosition(), itemId);
		}
		// Undoes the alpha, offset and height changes made by the delete animations.
		this.l.itemView.resetLayout();
	}
}
