/*
 * Mutable slot per key, written by cacheGuestPass; a null guestPass makes fetchGuestPass treat the
 * entry as absent.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

import java.util.Date;

final class GuestPassCacheEntry
{
    Date timestamp;
    FlickrGuestPassInfo guestPass;

    private GuestPassCacheEntry(GuestPassCache cache)
    {
    }

    GuestPassCacheEntry(GuestPassCache cache, byte unused)
    {
        this(cache);
    }
}
