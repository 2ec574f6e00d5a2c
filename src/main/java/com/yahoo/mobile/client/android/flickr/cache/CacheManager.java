/*
 * Thin synchronized singleton that forwards calls elsewhere. FileManager handles the storage
 * checks, the cache folder, setup and clearing the four file controllers; the Flickr client
 * handles dropping the in-memory caches. release, cleanUp and clearDatabaseCache all end in the
 * same clearMemoryCache call.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Environment;

import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/**
 * Entry point to the app's caches: the file cache kept by {@link FileManager} on the device's
 * storage, and the in-memory caches of the Flickr client.
 */
public final class CacheManager {

    /**
     * Taken from FileManager, so paths built with it use the same separator as the file cache.
     */
    public static final String PATH_SEPARATOR = FileManager.DIR_SEPARATOR;

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /** @return true when the external storage is mounted */
    public static boolean isSdCardMounted() {
        // A read-only mount reports a different state string from MEDIA_MOUNTED, so it counts as
        // not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** @return true when the external storage can hold the file cache */
    public static boolean isExternalStorageReady() {
        return FileManager.getInstance().checkExternalStorage();
    }

    /** @return the folder of the file cache */
    public final String getCacheDirectory() {
        return FileManager.getInstance().getPhotoPath();
    }

    public final String getCacheDirPath() {
        return getCacheDirectory();
    }

    /** Chooses the storage of the file cache and sets up its folders. */
    public final void initFileCache() {
        FileManager.getInstance().init();
    }

    /** Deletes every cached file. */
    public final void clearFileCache() {
        // Clears photo icons, people icons, big photos and gallery files in turn; a cache kept by
        // another controller would need its own line here.
        FileManager files = FileManager.getInstance();
        files.getPhotoIconFileController().clearCacheFile();
        files.getPeopleIconFileController().clearCacheFile();
        files.getBigPhotoFileController().clearCacheFile();
        files.getGalleryCacheFileController().clearCacheFile();
    }

    /** Drops the photo and icon data the Flickr client keeps. */
    public final void clearDatabaseCache() {
        FlickrFactory.getFlickr().clearMemoryCache();
    }

    /** Releases the in-memory caches. */
    public final void release() {
        FlickrFactory.getFlickr().clearMemoryCache();
    }

    /** Releases the caches when the app closes. */
    public final void cleanUp() {
        release();
    }
}
