/*
 * Hands out one AdCacheEntry, which pairs an AdRequester with an AdCache, for each distinct
 * combination of ad space, orientation and targeting. An entry is created on first lookup and
 * reused after that. All access goes through synchronized methods on the manager. destroy tears
 * down every entry's requester and cache and empties the map, so later lookups build fresh
 * entries.
 */
package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.ads.AdTargeting;
import com.flurry.android.impl.ads.protocol.v14.ScreenOrientationType;
import com.flurry.android.impl.ads.request.AdRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an ad requester and an ad cache per ad space, orientation and targeting.
 */
public class AdCacheManager {
	
	private final Map<AdCacheKey, AdCacheEntry> fAdCacheMap;
	
	public AdCacheManager() {
		fAdCacheMap = new HashMap<AdCacheKey, AdCacheEntry>();
	}
	
	public synchronized void destroy() {
		for(AdCacheEntry adCache : fAdCacheMap.values()) {
			adCache.getAdRequester().destroy();
			adCache.getAdCache().destroy();
		}
		fAdCacheMap.clear();
	}
	
	public synchronized AdCacheEntry getAdCacheEntry(String adSpace, ScreenOrientationType orientation, AdTargeting targeting) {
		final AdCacheKey key = new AdCacheKey(adSpace, orientation, targeting);
		AdCacheEntry cache = fAdCacheMap.get(key);
		if (null == cache) {
			cache = new AdCacheEntry();
			cache.fAdRequester = new AdRequester(adSpace);
			cache.fAdCache = new AdCache(adSpace);
			fAdCacheMap.put(key, cache);
		}
		
		return cache;
	}
	
	public static class AdCacheEntry {
		
		AdRequester fAdRequester;
		
		AdCache     fAdCache;
		
		public AdRequester getAdRequester() {
			return fAdRequester;
		}
		
		public AdCache getAdCache() {
			return fAdCache;
		}
	}
	
	/**
	 * Used to cache ad data for a unique combination of {@link #fAdSpace}, {@link #fOrientation}, and {@link #fTargeting}
	 */
	static class AdCacheKey {
		
		String fAdSpace;
		
		ScreenOrientationType fOrientation;
		
		AdTargeting fTargeting;
		
		public AdCacheKey(String adSpace, ScreenOrientationType orientation, AdTargeting targeting) {
			fAdSpace = adSpace;
			fOrientation = orientation;
			// Targeting is stored through copy(), and a null targeting leaves the field null.
			if (null != targeting) {
				fTargeting = targeting.copy();
			}
		}
		
		@Override
		public int hashCode() {
			// Each non-null field is XORed into the seed 17 and null fields are skipped; for
			// example, a key with only an ad space hashes to 17 ^ adSpace.hashCode().
			int hashCode = 17;
			if (null != fAdSpace) {
				hashCode ^= fAdSpace.hashCode();
			}
			
			if (null != fOrientation) {
				hashCode ^= fOrientation.hashCode();
			}
			
			if (null != fTargeting) {
				hashCode ^= fTargeting.hashCode();
			}
			
			return hashCode;
		}
		
		@Override
		public boolean equals(Object anObj) {
			boolean equals = false;
			
			if ((null != anObj) && (anObj instanceof AdCacheKey)) {
				AdCacheKey key = (AdCacheKey) anObj;
				
				// Each field matches when it is identical or equal to the other key's field, or
				// when it is null on this key, so a null field here matches any value in the other
				// key.
				equals = (( fAdSpace == key.fAdSpace || null == fAdSpace || fAdSpace.equals(key.fAdSpace) ) &&
					      (  fOrientation == key.fOrientation || null == fOrientation || fOrientation.equals(key.fOrientation)) &&
					      (  fTargeting == key.fTargeting || null == fTargeting || fTargeting.equals(key.fTargeting) ));
			}
			return equals;
		}
	}
}
