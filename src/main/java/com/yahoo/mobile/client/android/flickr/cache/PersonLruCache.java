package com.yahoo.mobile.client.android.flickr.cache;

import android.support.v4.util.LruCache;

/**
 * The LRU cache from UserIds to CacheEntries.
 */
final class PersonLruCache {

  private final LruCache<String, CacheEntry3> entries;

  private CacheEntry3 selfEntry;

  private PersonCache2 personCache;

  /**
   * Constructs a new {@link LruCache}.
   */
  PersonLruCache(PersonCache2 personCache) {
    this.personCache = personCache;
    // LruCache counts entries by default, so this holds up to 25240 people.
    this.entries = new LruCache<String, CacheEntry3>(25240);
  }

  public final void put(String nsid, CacheEntry3 entry) {
    // The own user is kept outside the LRU so it is never evicted.
    if (this.personCache.ownNsid.equals(nsid)) {
      this.selfEntry = entry;
    } else {
      this.entries.put(nsid, entry);
    }
  }

 
  public final CacheEntry3 get(String nsid) {
    return (this.personCache.ownNsid.equals(nsid) ? this.selfEntry : this.entries.get(nsid));
  }
  

  public final void remove(String nsid) {
    if (this.personCache.ownNsid.equals(nsid)) {
      this.selfEntry = null;
    } else {
      this.entries.remove(nsid);
    }
  }

}
