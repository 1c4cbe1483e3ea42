/*
 * Stores bitmaps as compressed files in one directory, one file per key. An access-ordered map
 * links keys to file paths, while entryCount and cacheSize track the number of entries and their
 * bytes on disk. After each write, put evicts the least recently accessed entries once there are
 * more than 64 entries or more than maxSize bytes. Files from earlier runs are not in the map
 * until get or contains finds them by key and registers them. Instances come only from open, and
 * setCompressOptions affects later writes.
 */
package com.draberen.appstore.network.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import com.draberen.appstore.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DiskBitmapCache {
    private final int maxEntries;

    /** 缓存文件目录. */
    private final File directory;

    /** 最大缓存大小（字节）. */
    private long maxSize = 5 * 1024 * 1024; // 5MiB

    /** 缓存记录数 */
    private int entryCount = 0;

    /** 缓存文件大小 */
    private int cacheSize = 0;

    /** 图片类型. */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /** 按文件名筛选. */
    private static final FilenameFilter CACHE_FILE_FILTER = new CacheFileFilter();

    /** 缓存图片质量，范围0-100. */
    private int quality = 70;

    /** 所有被缓存文件路径集合，初始化32个容量，0.75的负载因子，并按照访问次序排序 */
    private final Map entries =
            Collections.synchronizedMap(new LinkedHashMap(32, 0.75f, true));

    /**
     * 私有化构造方法.
     * 
     * @param dir 缓存文件目录
     * @param maxSize 最大缓存大小（字节）
     */
    private DiskBitmapCache(File dir, long maxSize) {
        // The entry limit is fixed at 64 regardless of the requested byte size.
        maxEntries = 64;
        this.maxSize = 5*1024*1024;
        this.directory = dir;
        this.maxSize = maxSize;
    }

    /**
     * Creates only the last directory level and returns null when the path is not a writable
     * directory or when free space is not larger than maxSize, so callers must handle a null
     * cache.
     */
    public static DiskBitmapCache open(File dir, long maxSize) {
        if (!dir.exists()) {
            dir.mkdir();
        }

        if (!dir.isDirectory() || !dir.canWrite()) {
            return null;
        }

        long availSpace;
        if (Build.VERSION.SDK_INT >= 9) {
            availSpace = dir.getUsableSpace();
        } else {
            StatFs stat = new StatFs(dir.getPath());
            // Casting the block count to long makes the product long, so large volumes do not
            // overflow int.
            availSpace = stat.getBlockSize() * ((long) stat.getAvailableBlocks());
        }

        if (availSpace > maxSize)
            return new DiskBitmapCache(dir, maxSize);
        else
            return null;
    }

    public final void put(String key, Bitmap data) {
        synchronized (entries) {
            // A key already in the map is left untouched, so a new image for the same key needs
            // remove first.
            if (entries.get(key) == null) {
                try {
                    final String path = createFilePath(directory, key);
                    // The entry is recorded only when compress reports success.
                    if (writeBitmap(data, path)) {
                        addEntry(key, path);

                        // 当缓存文件记录大于最大记录数或者当前缓存大小大于最大缓存大小时修剪缓存，每次最多4个。
                        int trimCnt = 4;
                        // At most four entries are evicted per put, so a cache far over its limits
                        // shrinks across several puts; 70 entries drop to 66 after one put. The
                        // first iterator entry is the least recently accessed one because the map
                        // is access-ordered.
                        while (trimCnt-- > 0 && (entryCount > maxEntries || cacheSize > maxSize)) {
                            final Map.Entry toRemove =
                                    (Map.Entry) entries.entrySet().iterator().next();

                            // 本地缓存文件。
                            final File file = new File((String) toRemove.getValue());
                            // The length is read before deletion, because a deleted file reports
                            // 0.
                            final long fileSize = file.length();
                            final String removedKey = (String) toRemove.getKey();

                            entries.remove(removedKey);
                            file.delete();
                            entryCount = entries.size();
                            cacheSize -= fileSize;
                        }
                    }
                } catch (final FileNotFoundException e) {
                    // I/O failures are logged and swallowed, so the caller sees no error and the
                    // key stays absent.
                    AppLog.error("Error in put: " + e.getMessage());

                } catch (final IOException e) {
                    AppLog.error("Error in put: " + e.getMessage());
                }

            }
        }
    }

    /**
     * 将key和path存入cache，entries为两者的键值对
     * 
     * @param key
     * @param path 缓存文件路径
     */
    private void addEntry(String key, String path) {
        entries.put(key, path);
        entryCount = entries.size();
        // The length is read after writing, so cacheSize counts compressed bytes on disk.
        cacheSize += (new File(path)).length();
    }

    /**
     * 传入key，返回Bitmap
     * 
     * @param key
     * @return
     */
    public final Bitmap get(final String key) {
        synchronized (entries) {
            Bitmap data = null;

            // 取本地缓存文件
            String path = (String) entries.get(key);
            if (path != null) {
                // Each hit decodes the file again, and the result is null if the file cannot be
                // decoded.
                data = BitmapFactory.decodeFile(path);
            } else {
                String newFilePath = createFilePath(directory, key);
                boolean fileExists = (new File(newFilePath)).exists();

                // A file left by an earlier run is registered and counted in cacheSize before it
                // is decoded.
                if (fileExists) {
                    addEntry(key, newFilePath);
                    data = BitmapFactory.decodeFile(newFilePath);
                }
            }

            return data;
        }
    }

    /**
     * 传入key，检测是否存在于cache中
     * 
     * @param key
     * @return true存在，false不存在
     */
    public final boolean contains(String key) {
        // containsKey does not change the access order, unlike get.
        if (entries.containsKey(key)) {
            return true;
        } else {
            String newFilePath = createFilePath(directory, key);
            boolean fileExists = (new File(newFilePath)).exists();

            if (fileExists) {
                addEntry(key, newFilePath);
                return true;
            } else {
                return false;
            }
        }
    }

    public final void remove(final String key) {
        synchronized (entries) {
            String rawKey = (String) entries.remove(key);
            if (rawKey == null) {
                // A key missing from the map still has its file path recomputed, so a file left by
                // an earlier run is deleted too.
                rawKey = createFilePath(directory, key);
            }

            // 本地缓存文件。
            final File file = new File(rawKey);

            if (file.exists()) {
                cacheSize -= file.length();
                // Clamped at zero because such unregistered files were never added to cacheSize.
                cacheSize = cacheSize < 0 ? 0 : cacheSize;

                // 删除缓存文件。
                file.delete();
            }

            entryCount = entries.size();
        }
    }

    /**
     * 清空缓存目录里的所有文件
     */
    public final void clear() {
        // Deletes only files with the "cache_" prefix, then empties the map and resets the counters.
        synchronized (entries) {
            File[] toDel = directory.listFiles(CACHE_FILE_FILTER);
            for (int i = 0; i < toDel.length; ++i) {
                toDel[i].delete();
            }
            entries.clear();
            entryCount = 0;
            cacheSize = 0;
        }
    }

    public static File getFile(Context context, String dir) {
        final String cachePath = context.getCacheDir().getPath();
        // Only builds the path, and open creates the directory.
        return new File(cachePath + File.separator + dir);
    }

    private static String createFilePath(File cacheDir, String key) {
        String rst = null;
        try {
            rst = cacheDir.getAbsolutePath() + File.separator + "cache_"
                    + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.error("Error in createFilePath - " + e.getMessage());
        }
        return rst;
    }

    /**
     * Modify the compression used when storing images.
     * 
     * @param format
     * @param quality 0-100. Keep in mind, this is not purely a lower number is lower quality
     * situation. Check documentation for more information.
     */
    public final void setCompressOptions(Bitmap.CompressFormat format, int quality) {
        // Files written earlier keep their format, and get decodes any format.
        compressFormat = format;
        this.quality = quality;
    }

    /**
     * 真正创建缓存文件，写入硬盘
     * 
     * @param bitmap 源Bitmap
     * @param path 要写入的路径
     * @throws IOException I/O异常
     * @return 是否压缩写入成功
     * @see android.graphics.Bitmap#compress(Bitmap.CompressFormat, int, OutputStream)
     */
    private boolean writeBitmap(Bitmap bitmap, String path)
            throws IOException {
        OutputStream out = null;
        try {
            // Closing in finally flushes the 8 KiB buffer, so the file is complete before addEntry
            // reads its length.
            out = new BufferedOutputStream(new FileOutputStream(path), 8192);
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
