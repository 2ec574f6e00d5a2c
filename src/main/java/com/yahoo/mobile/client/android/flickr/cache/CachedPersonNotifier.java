package com.yahoo.mobile.client.android.flickr.cache;

/**
 * A {@link Runnable} for announcing that the requested {@link FlickrPerson} has been found in the cache.
 */
final class CachedPersonNotifier implements Runnable {

  private ResultListener callback;

  private PersonInfoEntry entry;

  CachedPersonNotifier(PersonInfoCache cache, ResultListener callback, PersonInfoEntry entry) {
    this.callback = callback;
    this.entry = entry;
  }

  @Override
  public final void run() {
    // Always reports code 0 with the entry's person.
    this.callback.onResult(this.entry.person, 0);
  }

}
