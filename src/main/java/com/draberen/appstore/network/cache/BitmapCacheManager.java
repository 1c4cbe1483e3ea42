/*
 * Two-tier bitmap cache behind the ImageCache interface: a byte-sized LRU memory cache sits in
 * front of a file cache under the app's cache directory. Reads check memory first and fall back to
 * disk. Writes go to both tiers, and each tier skips keys it already holds, so replacing an image
 * means removing it first, which putBitmap does when update is true. One shared instance is
 * created lazily by getInstance.
 */
package com.draberen.appstore.network.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.ui.widget.image.loader.ImageCache;

import java.io.File;

public final class BitmapCacheManager implements ImageCache {
    static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    /** 基于LruCache方法实现的内存缓存 */
    private LruCache memoryCache;

    /** 磁盘（硬盘）缓存 */
    private DiskBitmapCache diskCache;

    private static BitmapCacheManager instance = null;

    /**
     * The Context passed on the first call only supplies the memory class, since the cache itself
     * is built with the application context; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized BitmapCacheManager getInstance(Context context) {
        if (instance == null) {
            // Disk files live in a "temp" subdirectory of the app cache directory, and every other
            // setting keeps its CacheConfig default.
            CacheConfig config = new CacheConfig("temp");
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();
            // The memory tier gets a fifth of the per-app heap limit in bytes; for example, a
            // memory class of 64 gives 67108864 / 5 = 13421772 bytes.
            int memorySize = (1024 * 1024 * memoryClass) / 5;
            config.memorySize = memorySize;
            instance = new BitmapCacheManager(AppStoreApplication.getInstance().getApplicationContext(), config);
        }
        return instance;
    }

    /**
     * 构造方法，传入CacheConfig参数，初始化硬盘缓存和内存缓存
     * 
     * @param config 配置
     */
    private BitmapCacheManager(Context context, CacheConfig config) {
        File rawDir = DiskBitmapCache.getFile(context, config.directoryName);
        // 初始化硬盘缓存
        if (config.diskEnabled) {
            diskCache = DiskBitmapCache.open(rawDir, config.diskSize);
            if (diskCache == null) {
                return;
            }
            diskCache.setCompressOptions(config.compressFormat, config.quality);
            if (config.clearOnInit) {
                diskCache.clear();
            }
        }

        // 初始化内存缓存
        if (config.memoryEnabled) {
            memoryCache = new BitmapLruCache(this, config.memorySize);
        }
    }

    /**
     * 存放数据到硬盘和内存缓存
     * 
     * @param key
     * @param value Bitmap对象
     */
    public void store(String key, Bitmap value) {
        if (key != null && value != null) {
            // Each tier is written only when it lacks the key, so an existing entry is never
            // overwritten here, and the memory lookup also marks the key as recently used.
            if (memoryCache != null && memoryCache.get(key) == null) {
                memoryCache.put(key, value);
            }
            if (diskCache != null && !diskCache.contains(key)) {
                diskCache.put(key, value);
            }
        }
    }

    /**
     * 读取内存缓存
     */
    public Bitmap getMemory(String key) {
        if (memoryCache != null) {
            Bitmap bitmap = (Bitmap) memoryCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 读取硬盘缓存
     */
    public Bitmap getDisk(String key) {
        Bitmap bitmap = null;
        if (diskCache != null) {
            bitmap = diskCache.get(key);
        }
        return bitmap;
    }

    /**
     * 清除内存缓存
     */
    public void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap value = getMemory(key);
        // A disk hit is returned as is and is not copied into the memory tier.
        if (value == null)
            value = getDisk(key);
        return value;
    }

    @Override
    public void putBitmap(String key, Bitmap value, boolean update) {
        if (update) {
            removeBitmap(key);
        }
        store(key, value);
    }

    @Override
    public void removeBitmap(String key) {
        if (memoryCache != null) {
            memoryCache.remove(key);
        }
        if (diskCache != null) {
            diskCache.remove(key);
        }
    }

}
