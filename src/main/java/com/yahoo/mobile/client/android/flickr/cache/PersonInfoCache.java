/*
 * Caches person records in an LRU keyed by nsid and fetches missing ones through a request queue.
 * getOrLoad answers from the LRU via the handler, joins a fetch already in flight, or starts a new
 * one and records it in pendingRequests. putPerson, also reached through store, keeps only the
 * newest copy per nsid. invalidate drops an entry and posts a removal to each listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for retrieving and looking up a {@link FlickrPerson}.
 *
 */
public class PersonInfoCache implements CacheStore {
	
  /**
   * Holds one PersonInfoEntry per nsid, each pairing a person with the time it was fetched.
   */
  private final PersonLruCache lruCache;
  /**
   * These listeners are told, through the handler, of each nsid that invalidate removes.
   */
  private final Set<StringListener<FlickrPerson>> listeners;
  /**
   * Keyed by nsid; an entry exists only while a fetch for that nsid is in flight, so later callers
   * join it.
   */
  final Map<String, PendingPersonRequests> pendingRequests;
  /**
   * Sends person requests; each one carries a PersonFetchListener built with the nsid and its
   * pending group.
   */
  private final RequestQueue<FlickrPersonInfoRequest, FlickrPerson> requester;
  /**
   * Cached answers and removal notices are posted here, so listeners run on this handler's thread.
   */
  final Handler handler;
  /**
   * The nsid given to the constructor; PendingPhotoComment reads it to find its author in this
   * cache.
   */
  public final String ownNsid;
  private final NetworkMonitor networkMonitor;
  static final String TAG = "com.yahoo.mobile.client.android.flickr.b.xn";

  /**
   * Callers already waiting on a pending fetch are added to it even when batch is true.
   */
  @Override
  public final ResultListener getOrLoad(String nsid, boolean batch, ResultListener callback) {
    PendingPersonRequests pendingRequest = this.pendingRequests.get(nsid);
    if (pendingRequest != null) {
      pendingRequest.callbacks.add(callback);
    } else {
		// see if it is in the Lru cache
		PersonInfoEntry entry                   = batch ? null : this.lruCache.get(nsid);
		// An entry with no person counts as a miss and is fetched.
		if (entry != null && entry.person != null) {
			// Cached results are still delivered through the handler, never synchronously.
			this.handler.post(new CachedPersonNotifier(this, callback, entry));
		} else {
			// do this immediately so subsequent calls don't call back the cached person
			PendingPersonRequests pendings  = new PendingPersonRequests(this);
			// Registered before the request is issued so calls made meanwhile join this fetch
			// rather than starting another.
			this.pendingRequests.put(nsid, pendings);
			// not cached for fetching/storing in cache
			pendings.callbacks.add(callback);
			//Add the nsid with the params required to retrieve the person from flickr
			this.requester.enqueue(new FlickrPersonInfoRequest(this, nsid), new PersonFetchListener(this, nsid, pendings));
		}
    }
    // Every branch returns the callback it was given, so callers can keep it for unregister.
    return callback;
  }

  /**
   * The batch argument is ignored; this always passes false with a callback that discards the
   * result.
   */
  public final ResultListener<FlickrPerson> getOrLoad(String nsid, boolean batch) {
    // Example: getOrLoad(id, true) still reads the LRU, because false is what gets passed on.
    return getOrLoad(nsid, false, new NoOpPersonCallback(this));
  }

  /**
   * Removes the callback from a pending fetch; it returns false when nothing is pending.
   */
  @Override
  public final boolean unregister(String nsid, ResultListener callback) {
    PendingPersonRequests pendingRequest = this.pendingRequests.get(nsid);
    // Returns true only if the callback was in the pending set.
    return (pendingRequest == null ? false : pendingRequest.callbacks.remove(callback));
  }

  public PersonInfoCache(String ownNsid, ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor monitor) {
    this.handler = handler;
    this.ownNsid = ownNsid;
    this.lruCache = new PersonLruCache(this);
    this.listeners = new HashSet<StringListener<FlickrPerson>>();
    this.pendingRequests = new HashMap<String, PendingPersonRequests>();
    // The request queue shares this cache's handler, API client and network monitor.
    this.requester = new RequestQueue<FlickrPersonInfoRequest, FlickrPerson>(cm, handler, flickr, monitor);
    this.networkMonitor = monitor;
    // The listener attached here ignores network changes.
    this.networkMonitor.addListener(new PersonInfoNetworkListener(this));
  }
  

  /**
   * Obtains the specified {@link FlickrPerson} from the cache, if present.
   *
   * @param nsid the nsid of the user whose information is desired.
   * @return the cached person information, or null if not present.
   */
  public final FlickrPerson getCachedPerson(String nsid) {
    FlickrPerson person = null;
    // Reads only the LRU and never starts a fetch, so a miss, or an entry with no person, yields
    // null.
    PersonInfoEntry entry = this.lruCache.get(nsid);
    if (entry != null) {
      person = entry.person;
    }
    return person;
  }

  /**
   * Caches the specified {@link FlickrPerson}, if the <code>lastUpdate</code> time is newer.
   *
   * @param person person that is passed to be cached.
   * @param lastUpdate date marking when this user was last updated. Only the most recent of the <code>person</code>
   *          argument and the previously cached version is kept; the previously cached version is merged into it.
   */
  public final void putPerson(FlickrPerson person, Date lastUpdate) {
    // Null persons and persons without an nsid are ignored.
    if (person != null) {
      String nsid = person.getNsid();
      if (nsid != null) {
        // A new entry goes into the LRU before its date is checked, so even a first store passes
        // through the same newer-than test.
        PersonInfoEntry entry = this.lruCache.get(nsid);
        if (entry == null) {
          entry = new PersonInfoEntry(this);
          this.lruCache.put(nsid, entry);
        }
        // keep most recent version
        if (entry.fetchedAt == null || entry.fetchedAt.before(lastUpdate)) {
          // This runs when nothing was stored yet or lastUpdate is strictly later. An entry
          // fetched at 1000 ms takes a person dated 2000 ms, but not one dated 1000 ms.
          entry.fetchedAt = lastUpdate;
          if (entry.person != null) {
            // The older cached person is merged into the new one before the new one replaces it.
            person.personMerge(entry.person);
          }
          entry.person = person;
        }
      }
    }
  }

  /**
   * Listeners are told through the handler even if nothing was cached for the nsid.
   */
  public final void invalidate(String nsid) {
    // The entry is removed before any notice is posted, so a listener that reads the cache on
    // notification finds it gone.
    this.lruCache.remove(nsid);
    for (StringListener<FlickrPerson> listener : this.listeners) {
      this.handler.post(new PersonRemovalNotifier(this, listener, nsid));
    }
  }

  /**
   * The location argument is unused and get_create_date is always true.
   */
  public static JSONObject buildPersonParams(String nsid, boolean safety, boolean location) {
    JSONObject params = new JSONObject();
    try {
      params.put("userid", nsid);
      params.put("get_storage_info", safety);
      params.put("get_create_date", true);
    } catch (JSONException e) {
      // A JSON failure is swallowed and the partly filled params are returned.
      e.toString();
    }
    return params;
  }

  @Override
  public final Object get(String key) {
    return this.getCachedPerson(key);
  }

  @Override
  public final String keyFor(Object object) {
    // The object must be a FlickrPerson; any other type throws ClassCastException.
    return ((FlickrPerson)object).getNsid();
  }

  @Override
  public final void store(Object object, Date lastUpdate) {
    // Lets generic cache code store persons under the same newest-wins rule as putPerson.
    this.putPerson((FlickrPerson)object, lastUpdate);
  }

}
