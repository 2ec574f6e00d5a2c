/*
 * Stores person entries by nsid, keeping the entry whose nsid equals the cache's own nsid in a
 * separate field outside the LRU map, so it is never evicted; put, get and remove each route by
 * that same comparison.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.support.v4.util.LruCache;

/**
 * The LRU cache from UserIds to CacheEntries.
 */
final class PersonLruCache {

  private final LruCache<String, PersonInfoEntry> entries;

  private PersonInfoEntry selfEntry;

  private PersonInfoCache personCache;

  /**
   * Constructs a new {@link LruCache}.
   */
  PersonLruCache(PersonInfoCache personCache) {
    this.personCache = personCache;
    // With no sizeOf override, each entry counts as one, so up to 25240 other people are kept.
    this.entries = new LruCache<String, PersonInfoEntry>(25240);
  }

  public final void put(String nsid, PersonInfoEntry entry) {
    if (this.personCache.ownNsid.equals(nsid)) {
      this.selfEntry = entry;
    } else {
      this.entries.put(nsid, entry);
    }
  }

 
  public final PersonInfoEntry get(String nsid) {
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
