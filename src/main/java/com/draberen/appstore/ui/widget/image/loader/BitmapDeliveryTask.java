/*
 * Runs on the manager's handler and shows a loaded bitmap in its ImageView, after telling the
 * manager's current LoadCallback that loading succeeded.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * This class is used by {@link MainThreadDelivery} to run on UI thread.
 * 
 */
final class BitmapDeliveryTask implements Runnable {
    final MainThreadDelivery delivery;
    private final ImageView imageView;
    private final Bitmap bitmap;

    BitmapDeliveryTask( MainThreadDelivery mainThreadDelivery, final ImageView imageView,
            final Bitmap bitmap) {
        delivery = mainThreadDelivery;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // mLoadCallback is shared by all views, so it belongs to the latest display call, which
        // may be for a different image.
        if (delivery.manager.mLoadCallback != null) {
            delivery.manager.mLoadCallback.onComplete(true);
        }
        imageView.setImageBitmap(bitmap);
    }
}
