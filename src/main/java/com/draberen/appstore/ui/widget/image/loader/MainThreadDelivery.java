/*
 * Posts results to the manager's handler as BitmapDeliveryTask or ErrorDeliveryTask. View changes
 * therefore run on that handler's thread rather than on the worker thread that calls in.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link DisplayCallback} implementation that deliver result on the main thread
 * 
 */
final class MainThreadDelivery implements DisplayCallback {
    final ImageManager manager;

    MainThreadDelivery(ImageManager imageManager) {
        this.manager = imageManager;
    }
    @Override
    public void showBitmap(final ImageView imageIV, final Bitmap bitmap) {
        manager.mMainHandler.post(new BitmapDeliveryTask(this, imageIV, bitmap));
    }
    @Override
    public void showError(final ImageView imageIV) {
        manager.mMainHandler.post(new ErrorDeliveryTask(this, imageIV));
    }
}
