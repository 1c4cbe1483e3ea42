package com.draberen.appstore.network.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Basic Bitmap LRU Cache implementation using LruCache. This simply cache's bitmaps up to a defined
 * maximum cache size using the built in LRU LruCache.
 */
final class BitmapLruCache extends LruCache {
    /** 持有该内存缓存类BitmapCacheManager的对象. */
    @SuppressWarnings("unused")
    final BitmapCacheManager owner;

    /**
     * Instantiates a new memory cache.
     * 
     * @param manager the manager
     * @param size
     */
    BitmapLruCache(BitmapCacheManager manager, int size) {
        // The size is a byte budget because sizeOf reports bytes.
        super(size);
        owner = manager;
    }

    /**
     * Measure item size in bytes rather than units which is more practical for a bitmap cache
     */
    @Override
    protected int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // getByteCount needs API 12. On older versions rowBytes times height gives the same
        // figure, e.g. 100x100 ARGB_8888 is 400 * 100 = 40,000 bytes.
        return android.os.Build.VERSION.SDK_INT >= 12 ? bitmap.getByteCount() : bitmap.getRowBytes()
                * bitmap.getHeight();
    }
}
