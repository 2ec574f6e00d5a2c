package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

/**
 * An internal element of the PersonCache's LruCache.
 */
final class CacheEntry3 {

  FlickrPerson person;

  /**
   * Compared with new update times to keep only the most recent person.
   */
  Date fetchedAt;

  /* package */CacheEntry3(PersonCache2 cache) {
  }

}
