package com.yahoo.mobile.client.android.flickr.cache2;

/**
 * Available caches throughout the whole context.
 */
enum CacheSpec {
	/**
	 * 60 MB in bytes: 60 * 1024 * 1024 = 62914560.
	 */
	GALLERYCACHE(0, (int)(60.0f * 1024.0f * 1024.0f), 0.01f, "gallery");
	
	CacheSpec(int id, int cacheSize, float memRatio, String name) {
		
	}
}
