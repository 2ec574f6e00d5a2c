/*
 * Completion handler for a guest pass fetch: it clears the pending entry for its pair, caches the
 * pass on a zero result code, and posts the pass and code to each waiting listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

import java.util.Date;

final class GuestPassResultCallback implements ResultCallback
{
    private GuestPassCache cache;
    private Pair key;
    private GuestPassListenerSet waiters;

    GuestPassResultCallback(GuestPassCache cache, Pair key, GuestPassListenerSet waiters)
    {
        this.cache = cache;
        this.key = key;
        this.waiters = waiters;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(Object result, FlickrCursor cursor, Date timestamp, int resultCode)
    {
        FlickrGuestPassInfo guestPass = (FlickrGuestPassInfo) result;

        cache.pendingRequests.remove(key);

        // A zero code with a null pass still stores an entry, but fetchGuestPass ignores entries
        // without a pass.
        if (resultCode == 0)
        {
            cache.cacheGuestPass(timestamp, key, guestPass);
        }

        // Deliver request results
        for (GuestPassListener listener : waiters.listeners)
        {
            cache.handler.post(new GuestPassResultNotifier(this, listener, guestPass, resultCode));
        }
    }
}
