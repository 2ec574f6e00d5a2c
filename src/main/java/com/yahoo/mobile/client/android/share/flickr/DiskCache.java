/*
 * Picks a cache directory, creates it if needed and opens a DiskLruCache there. The folder is a
 * subfolder of external storage when that storage is mounted, and the app's cache directory
 * otherwise. getFile maps a key straight to a file in that directory, without going through the
 * DiskLruCache.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class DiskCache {
    private static final int APP_VERSION = 2;
    private static final int MAX_ITEMS_IN_CACHE = 2;
    private static final long DEFAULT_MAX_SIZE_MB = 20;

    private File mCacheDir;
    private DiskLruCache mDiskCache;

    public DiskCache(Context context) {
        mDiskCache = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mCacheDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "FlickrSDK");
        } else {
            mCacheDir = context.getCacheDir();
        }

        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }

        try {
            // DiskLruCache takes the version, the number of values per entry and a byte limit,
            // here 20 * 1024 * 1024 = 20971520 bytes.
            mDiskCache = DiskLruCache.open(
                    mCacheDir,
                    APP_VERSION,
                    MAX_ITEMS_IN_CACHE,
                    DEFAULT_MAX_SIZE_MB * 1024 * 1024);
        } catch (IOException e) {
            // the cache stays unavailable
        }
    }

    public File getFile(String key) {
        // The file name is the key's hash code, which can be negative, for example "-42".
        String id = String.valueOf(key.hashCode());
        return new File(mCacheDir, id);
    }

    public void clear() {
    }
}
