/*
 * Stores bitmaps by cache key; ImageResponseListener passes its shouldCache value as putBitmap's
 * flag.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.graphics.Bitmap;

public interface ImageCache {
    public Bitmap getBitmap(String url);

    public void putBitmap(String url, Bitmap bitmap, boolean deletable);

    public void removeBitmap(String url);
}
