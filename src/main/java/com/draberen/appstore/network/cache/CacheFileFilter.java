/*
 * Accepts only names starting with "cache_", the prefix createFilePath gives every cache file, so
 * clear() deletes just those files.
 */
package com.draberen.appstore.network.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 简单的文件过滤器.
 * 
 */
final class CacheFileFilter implements FilenameFilter {
    /**
     * 默认构造器.
     */
    CacheFileFilter() {
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filename.startsWith("cache_")) {
            return true;
        }

        return false;
    }
}
