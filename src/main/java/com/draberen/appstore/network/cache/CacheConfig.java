package com.draberen.appstore.network.cache;

import android.graphics.Bitmap;

/**
 * 缓存配置类
 */
public final class CacheConfig {
    /** 硬盘缓存存放图片的目录名 */
    public String directoryName;

    /** 内存缓存可以存放的最大数据大小（字节），默认5MiB */
    public int memorySize = (int) (5 * 1024 * 1024);

    /** 硬盘缓存可以存放的最大数据大小（字节），默认10MiB */
    public int diskSize = (int) (10 * 1024 * 1024);

    /** 硬盘缓存的图片压缩格式，默认为BitmapCacheManager的默认格式 */
    public Bitmap.CompressFormat compressFormat = BitmapCacheManager.DEFAULT_FORMAT;

    /** 图片压缩质量，0-100. */
    public int quality = 70;

    /** 是否允许硬盘缓存. */
    public boolean diskEnabled = true;

    /** 是否允许内存缓存. */
    public boolean memoryEnabled = true;

    /** 在CacheManager初始化时是否将之前存储的硬盘缓存清除 */
    public boolean clearOnInit = false;

    /**
     * Instantiates a new cache config.
     * 
     * @param directory Unique key for the cache, will dictate the directory name for the disk cache.
     */
    public CacheConfig(String directory) {
        // The name becomes a subdirectory of the app cache dir. The defaults are 10 MiB on disk
        // and 5 MiB in memory, though getInstance replaces memorySize.
        this.directoryName = directory;
    }

}
