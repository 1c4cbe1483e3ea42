/*
 * Lazily builds one process-wide ImageLoader that fetches through the shared request queue and
 * caches through the BitmapCacheManager singleton, so every caller shares the same memory and disk
 * cache.
 */
package com.draberen.appstore.network.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.draberen.appstore.network.cert.RequestQueueProvider;
import com.draberen.appstore.ui.widget.image.loader.ImageCache;
import com.draberen.appstore.ui.widget.image.loader.ImageLoader;

public final class ImageLoaderManager {
    private ImageLoader imageLoader;

    private ImageCache bitmapCache;

    private RequestQueue requestQueue;

    private static ImageLoaderManager instance;

    /**
     * Only the first caller's context is used, and later calls return the existing instance.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    private ImageLoaderManager(Context context) {
        requestQueue = RequestQueueProvider.getRequestQueue(context);
        bitmapCache = BitmapCacheManager.getInstance(context);
        // The queue and cache are obtained first because the loader is constructed with both.
        imageLoader = new ImageLoader(requestQueue, bitmapCache);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ImageCache getBitmapCache() {
        return bitmapCache;
    }

}
