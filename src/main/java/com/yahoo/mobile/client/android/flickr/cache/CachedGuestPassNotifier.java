/*
 * Runnable that GuestPassCache posts on its handler to give one listener an already cached guest
 * pass, reporting result code 0, without any request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CachedGuestPassNotifier implements Runnable
{
    private GuestPassListener listener;
    private GuestPassCacheEntry entry;

    CachedGuestPassNotifier(GuestPassCache cache, GuestPassListener listener, GuestPassCacheEntry entry)
    {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public final void run()
    {
        listener.onResult(entry.guestPass, 0);
    }
}
