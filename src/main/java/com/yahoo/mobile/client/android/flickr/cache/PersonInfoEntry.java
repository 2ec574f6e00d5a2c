/*
 * Holds one cached person and the time it was fetched. The constructor ignores the cache passed in
 * and leaves both fields null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

/**
 * An internal element of the PersonInfoCache's LruCache.
 */
final class PersonInfoEntry {

  FlickrPerson person;

  /**
   * Compared with new update times to keep only the most recent person.
   */
  Date fetchedAt;

  /* package */PersonInfoEntry(PersonInfoCache cache) {
  }

}
