/*
 * Handles each result of a photo info fetch and decides whether to finish, retry or fail. A
 * successful call with a photo whose media status is not 2 caches the photo, tells the entry's
 * listeners and drops the entry from the manager. A successful call with no photo, or with status
 * 2, schedules a PhotoFetchRetry after a growing delay. An error tells listeners null and resets
 * the entry, but leaves it in the manager's map. The same instance is passed to each retry, so its
 * delay and attempts persist across tries.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

final class PhotoFetchCallback implements ResultCallback
{
    /**
     * Each retry waits 5000 ms longer than the last: 5 s, then 10 s, then 15 s and so on.
     */
    private final static int RETRY_INCREMENT_MS = 5000;

    final PhotoUpdateManager manager;
    final String key;
    final FlickrPhotoInfoRequest2 request;
    final PhotoUpdateEntry entry;

    /**
     * Counted up by PhotoFetchRetry, which gives up once it passes 15.
     */
    int attempts;
    private int retryDelayMs;

    PhotoFetchCallback(final PhotoUpdateManager parent, final String key,
            final FlickrPhotoInfoRequest2 request, final PhotoUpdateEntry entry)
    {
        this.manager = parent;
        this.key = key;
        this.request = request;
        this.entry = entry;
        this.attempts = 0;
        this.retryDelayMs = RETRY_INCREMENT_MS;
    }

    @Override
    public final void onResult(final Object object, final FlickrCursor cursor, final Date time, final int errorCode)
    {
        final FlickrPhoto photo = (FlickrPhoto) object;

        // An error code of zero means the call succeeded
        if (errorCode == 0)
        {
            // No photo yet, or a media status of 2: ask again later
            final boolean needsRetry;
            if (photo == null)
            {
                needsRetry = true;
            }
            else
            {
                needsRetry = photo.getMediaStatus() == 2;
            }

            if ( ! needsRetry)
            {
                this.manager.photoInfoCache.cachePhoto(photo, time);

                final PhotoUpdateEntry entry = this.manager.requests.get(this.key);
                if (entry != null)
                {
                    // Current listeners can be notified of the event
                    for (final FlickrPhotoUpdateListener listener : entry.listeners)
                    {
                        listener.onPhotoLoaded(this.key, photo);
                    }

                    this.manager.requests.remove(this.key);
                }
            }
            else
            {
                // This instance is both the retry's holder and its callback, so the re-enqueued
                // call reports back here and sees the grown delay.
                this.manager.handler.postDelayed(new PhotoFetchRetry(this, this), this.retryDelayMs);
                this.retryDelayMs += RETRY_INCREMENT_MS;
            }
        }
        else
        {
            final PhotoUpdateEntry entry = this.manager.requests.get(this.key);
            if (entry != null)
            {
                // We're now in an error state. Notify listeners.
                for (final FlickrPhotoUpdateListener listener : entry.listeners)
                {
                    listener.onPhotoLoaded(this.key, null);
                }

                // In a failed state, clear the request.
                entry.active = false;
                entry.pending = null;
                entry.listeners.clear();
            }
        }
    }
}
