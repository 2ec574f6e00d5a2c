package com.yahoo.mobile.client.android.flickr.cache.base;

/**
 * Provide information about progress on the image caching event and allows
 * editing of entry values on disk cache. 
 */
public interface EditorCallback {

	/**
	 * Follow-up {@code onCommit} handling
	 * @param cache the disk cache associated with the operation
	 * @param succeed {@code true} if the entry is saved; {@code false} otherwise
	 */
	public void onCommit(DiskCacheBackend cache, boolean succeed);
	
	/**
	 * Handles follow-up action of saving an entry.
	 * @param cache the disk cache
	 * @param succeed true if the caching operation succeeded
	 * @param cur current progress of the total {@code total} to be done
	 * @param total total amount of work to be done
	 * @param index index of the entry being saved into the cache
	 */
	public void onProgress(DiskCacheBackend cache, boolean succeed, int cur, int total, int index);
}
