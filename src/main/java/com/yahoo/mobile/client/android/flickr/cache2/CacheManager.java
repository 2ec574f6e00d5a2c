package com.yahoo.mobile.client.android.flickr.cache2;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A cache manager that holds the bitmap caches, one for each {@link CacheSpec}.
 * <p>Note: the manager is a singleton.
 */
public class CacheManager {
	private static CacheManager instance;

	static {
		String.valueOf(File.separatorChar);
	}
	
	private List<BitmapCache> caches = new ArrayList<BitmapCache>();
	private Context context;
	
	private void createCaches() {
		CacheSpec[] specs = CacheSpec.values();
		for (CacheSpec spec : specs) {
			caches.add(new BitmapCache(spec));
		}
	}
	
	/** Get the cache to store images for gallery. */
	public final BitmapCache getGalleryCache() {
		// Relies on caches being added in CacheSpec declaration order, so ordinal equals list
		// index.
		return caches.get(CacheSpec.GALLERYCACHE.ordinal());
	}
	
	/** Private class constructor. */
	private CacheManager(Context context) {
		this.context = context;
		// The density is read but not used.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		createCaches();
	}
	
	/** Returns an instance of the CacheManager. */
	public static CacheManager getInstance(Context context) {
		// Creation and context replacement happen under the class lock so only one instance is
		// ever built.
		synchronized (CacheManager.class) {
			if (instance == null) {
				// A null context here would fail inside the constructor, which reads its
				// resources.
				instance = new CacheManager(context);
			}
			
			// Later non-null contexts replace the stored one; null never clears it.
			if (context != null && context != instance.context) {
				instance.context = context;
			}
		}
		
		return instance;
	}
}
