/*
 * Loads one URL for one ImageView on a worker thread: it tries the disk cache, then downloads and
 * stores the bitmap, and hands the result or a failure to a DisplayCallback. Every step re-checks
 * three things: that the view still shows this task's AsyncDrawable, that the task was not
 * cancelled and that the manager is enabled. A replaced or abandoned load therefore stops early.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ImageLoadTask implements Runnable {
    final ImageManager loader;
    /**
     * Set by display on the main thread and read here on a worker thread, hence volatile.
     */
    volatile boolean cancelled;
    String url;
    private WeakReference viewRef;
    DisplayCallback displayer;

    public ImageLoadTask(ImageManager imageManager, String url, ImageView imageView, DisplayCallback displayer) {
        loader = imageManager;
        cancelled = false;
        this.url = url;
        viewRef = new WeakReference(imageView);
        this.displayer = displayer;
    }

    public void cancel() {
        cancelled = true;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        Bitmap bmp = null;
        if (loader.mBitmapCache != null && getView() != null && !cancelled && loader.mForceNetwork) {
            bmp = loader.mBitmapCache.getDisk(ImageManager.getCacheKey(url));
        }
        if (bmp == null && !cancelled && getView() != null && loader.mForceNetwork) {
            try {
                bmp = ImageManager.download(url);
                if (bmp == null) {
                    displayer.showError(getView());
                } else {
                    if (loader.mBitmapCache != null) {
                        loader.mBitmapCache.store(ImageManager.getCacheKey(url), bmp);
                    }
                }
            } catch (IOException e) {
                displayer.showError(getView());
                e.printStackTrace();
            }
        }

        final ImageView imageView = getView();
        if (bmp != null && imageView != null && !cancelled && loader.mForceNetwork) {
            displayer.showBitmap(imageView, bmp);
        }
    }

    /**
     * Returns the view only while its current drawable still points to this task. Once display
     * gives the view a new AsyncDrawable, this task sees null and skips showing its bitmap.
     */
    private ImageView getView() {
        ImageView imageView = (ImageView)viewRef.get();
        final ImageLoadTask bitmapTask = ImageManager.getImageTask(imageView);
        if (this == bitmapTask) {
            return imageView;
        }
        return null;
    }
}
