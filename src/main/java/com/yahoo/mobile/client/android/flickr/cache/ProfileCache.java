package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Caches Flickr profiles
 */
public class ProfileCache implements CacheStore {
    /**
     * The Handler used to post results
     */
    final Handler handler;

    /**
     * The profile ID whose entry is kept outside the LRU cache
     */
    public final String ownerKey;

    /**
     * Caches up to 25 profile entries plus the owner's entry
     */
    private final ProfileEntryCache slots;

    /**
     * The set of listeners notified when a profile is invalidated
     */
    private final Set<StringListener<FlickrProfile>> profileListeners;

    /**
     * The set of pending loads for each profile
     */
    final Map<String, ProfileListeners> pendingLoads;

    /**
     * The download manager instance
     */
    private final RequestQueue<FlickrProfileInfoRequest, FlickrProfile> requestQueue;

    private final NetworkMonitor networkMonitor;

    /**
     * Constructs a profile cache
     *
     * @param ownerKey
     *            the profile id whose entry is never evicted
     * @param cm
     *            the android connectivity manager
     * @param h
     *            the Handler used to post listeners
     * @param f
     *            the Flickr object used for network requests
     * @param nm
     *            a network monitor
     */
    public ProfileCache(String ownerKey, ConnectivityManager cm, Handler h,
            Flickr f, NetworkMonitor nm) {
        handler = h;
        this.ownerKey = ownerKey;

        // The owner's entry is kept apart from the 25-entry LRU, so it is never evicted.
        slots = new ProfileEntryCache(this, (byte) 0);
        profileListeners = new HashSet<StringListener<FlickrProfile>>();
        pendingLoads = new HashMap<String, ProfileListeners>();
        requestQueue = new RequestQueue<FlickrProfileInfoRequest, FlickrProfile>(cm, h, f, nm);
        networkMonitor = nm;
        networkMonitor.addListener(new ProfileNetworkListener(this));
    }

    @Override
    public final String keyFor(Object profile) {
        // Throws ClassCastException for non-profile objects; a null profile throws
        // NullPointerException.
        return ((FlickrProfile) profile).getNsid();
    }

    @Override
    public final void store(Object profile, Date ts) {
        cacheProfile((FlickrProfile) profile);
    }

    /**
     * Loads the profile for a given profile id
     *
     * @param key
     *            the profile id to download
     * @param forceRefresh
     *            whether to skip the cache lookup
     * @param listener
     *            the ResultListener to deliver the FlickrProfile to
     * @return the listener that was passed in
     */
    public final ResultListener getOrLoad(String key, boolean forceRefresh,
            ResultListener listener) {
        // A pending load absorbs new listeners and prevents duplicate requests for the same key.
        ProfileListeners rset = pendingLoads.get(key);
        if (rset != null) {
            rset.listeners.add(listener);
            return listener;
        }

        if (!forceRefresh) {
            // The cache lookup result is discarded, so a request is enqueued even when an entry
            // exists.
            slots.getProfile(key);
        }

        rset = new ProfileListeners(this, (byte) 0);
        // Registered before enqueueing so concurrent calls for the key join this set.
        pendingLoads.put(key, rset);
        rset.listeners.add(listener);

        requestQueue.enqueue(new FlickrProfileInfoRequest(this, key),
                new ProfileResponseHandler(this, key, rset));
        return listener;
    }

    /**
     * Unregisters a ResultListener
     *
     * @param key
     *            the key to unregister from
     * @param listener
     *            the listener to remove
     * @return true if this listener was removed, false if it was not
     *         registered
     */
    public final boolean unregister(String key, ResultListener listener) {
        // Returns false once the load has finished and the key has left pendingLoads.
        ProfileListeners set = pendingLoads.get(key);
        if (set == null) {
            return false;
        }
        return set.listeners.remove(listener);
    }

    /**
     * Stores an entry for a profile in the cache unless one already exists.
     *
     * @param profile
     *            the profile to cache
     */
    public final void cacheProfile(FlickrProfile profile) {
        if (profile == null) {
            return;
        }
        String nsid = profile.getNsid();
        if (nsid == null) {
            return;
        }
        // An existing entry is never replaced. A null profile or a profile without an nsid is
        // ignored.
        final ProfileEntry cache = slots.getProfile(nsid);
        if (cache == null) {
            slots.putProfile(nsid, new ProfileEntry(this, (byte) 0));
        }
    }

    /**
     * Invalidates an entry
     *
     * @param nsid
     *            the account to invalidate
     */
    public final void invalidate(String nsid) {
        // No point in preserving a deleted entry
        slots.removeProfile(nsid);

        // Deliver results for any listeners
        for (StringListener<FlickrProfile> listener : profileListeners) {
            // Each invalidation listener is posted to the Handler with the invalidated nsid.
            handler.post(new ProfileListDelivery(this, listener, nsid));
        }
    }

    @Override
    public final Object get(String key) {
        // The lookup only refreshes LRU order; null is always returned.
        slots.getProfile(key);
        return null;
    }
}
