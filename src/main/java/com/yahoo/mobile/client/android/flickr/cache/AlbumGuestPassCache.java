/*
 * Keys every lookup by the user id paired with a privacy level derived from the flags, backed by
 * an LRU map of fetched strings and a map of fetches in flight. request first joins a fetch
 * already in flight, then serves a cached string through the handler, and only otherwise registers
 * a new PendingCallbacks and submits a request to the RequestQueue with a TagFetchListener for
 * that key. putCached stores a result, keeping whichever value has the latest date. cancel
 * detaches a single callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches strings fetched per id and privacy level. Requests for a key that is
 * already being fetched share that fetch.
 */

public class AlbumGuestPassCache {
  static {
    AlbumGuestPassCache.class.getName();
  }

  private final LruCache<Pair<String, PrivacyLevel>, StringEntry> entries;
  private final NetworkMonitor network;

  final Handler handler;
  /**
   * Keys with a fetch under way, each mapped to the callbacks waiting for that fetch.
   */
  final Map<Pair<String, PrivacyLevel>, PendingCallbacks> pending;

  private final RequestQueue<AlbumGuestPassRequest, String> fetcher;

  public AlbumGuestPassCache(ConnectivityManager manager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
    this.handler = handler;
    // Holds at most 100 entries; least recently used ones are dropped.
    entries = new LruCache<Pair<String, PrivacyLevel>, StringEntry>(100);
    pending = new HashMap<Pair<String, PrivacyLevel>, PendingCallbacks>();
    fetcher = new RequestQueue<AlbumGuestPassRequest, String>(manager, handler, flickr, networkMonitor);
    network = networkMonitor;

    this.network.addListener(new NetworkIgnoreListener(this));
  }

  public final String getCached(String userId, boolean markPublic, boolean markFriend,
                                boolean markFamily) {
    // No flag set means the first fromFlags argument is true; markFamily is not passed otherwise.
    Pair<String, PrivacyLevel> key = new Pair<String, PrivacyLevel>(userId,
        PrivacyLevel.fromFlags(!markPublic && !markFriend && !markFamily, markPublic, markFriend));
    StringEntry entry = entries.get(key);
    if (entry == null) {
      return null;
    }
    // An entry can hold a null string, in which case null comes back just as for a miss.
    return entry.key;
  }

  public final StringCallback request(String userId, boolean markPublic, boolean markFriend,
                                      boolean markFamily, boolean markSender, StringCallback callback) {
    // Example: all flags false gives fromFlags(true, false, false); markPublic alone gives
    // fromFlags(false, true, false).
    Pair<String, PrivacyLevel> key = new Pair<String, PrivacyLevel>(userId,
        PrivacyLevel.fromFlags(!markPublic && !markFriend && !markFamily, markPublic, markFriend));
    PendingCallbacks fetch = pending.get(key);
    // A fetch already running for this key takes the callback instead of starting a second
    // request.
    if (fetch != null) {
      fetch.listeners.add(callback);
      // prepare to call back later when fetch completes
      return callback;
    }

    // if there's a cached value, hand it to the callback through the handler
    StringEntry existing = entries.get(key);
    // An entry whose string is null counts as a miss and starts a fetch.
    if (existing != null && existing.key != null) {
      final String tag = existing.key;
      // Even a cached hit reaches the callback only after this method returns.
      handler.post(new SetStringTask(this, callback, tag));
      // completed after this function returns
      return callback;
    }

    // start a fetch and register the callback with it
    fetch = new PendingCallbacks(this, (byte) 0);
    // The key is registered before submitting, so concurrent requests join this fetch.
    pending.put(key, fetch);
    fetch.listeners.add(callback);
    AlbumGuestPassRequest request = new AlbumGuestPassRequest(this, userId, markPublic, markFriend, markFamily);
    // The listener carries the key and the fetch, so the result can be matched to the callbacks
    // waiting for it.
    fetcher.enqueue(request, new TagFetchListener(this, key, fetch));
    return callback;
  }

  public final boolean cancel(String userId, boolean markPublic, boolean markFriend, boolean markFamily,
                              StringCallback callback) {
    Pair<String, PrivacyLevel> key = new Pair<String, PrivacyLevel>(userId,
        PrivacyLevel.fromFlags(!markPublic && !markFriend && !markFamily, markPublic, markFriend));
    PendingCallbacks entry = pending.get(key);
    if (entry == null) {
      return false;
    }
    // Only detaches the callback; the fetch itself keeps running.
    return entry.listeners.remove(callback);
  }

  public final void putCached(Date validAfter, Pair<String, PrivacyLevel> key, String activityId) {
    // A null key is ignored.
    if (key == null) {
      return;
    }

    // The entry is created before the date check, so a new key always takes its first value.
    // Example: a value dated 10:00 is replaced by one valid after 10:05 but kept against one valid
    // after 9:55.
    StringEntry got = entries.get(key);
    if (got == null) {
      got = new StringEntry(this, (byte) 0);
      entries.put(key, got);
    }

    // keep the most recent value
    if (got.date == null || got.date.before(validAfter)) {
      got.date = validAfter;
      got.key = activityId;
    }
  }

}
