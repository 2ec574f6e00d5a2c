/*
 * Runs one delayed retry of a photo fetch and counts the attempt. Past 15, it reports null to the
 * entry's listeners and resets the entry. Otherwise it enqueues the same request with the same
 * callback and stores the new handle as the entry's pending load.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoFetchRetry implements Runnable
{
    // Runtime
    private PhotoFetchCallback callback;
    private ResultCallback call;

    PhotoFetchRetry(final PhotoFetchCallback callback, final ResultCallback call)
    {
        this.callback = callback;
        this.call = call;
    }

    @Override
    public final void run()
    {
        // Try again if we haven't hit the limit
        this.callback.attempts++;
        // Fifteen re-enqueues are allowed; the sixteenth scheduled retry, reached after waits
        // rising from 5 s to 80 s, gives up.
        if (this.callback.attempts > 15)
        {
            final PhotoUpdateEntry entry = this.callback.manager.requests.get(this.callback.key);
            if (entry != null)
            {
                // In a failed state, clear the request.
                for (final FlickrPhotoUpdateListener listener : entry.listeners)
                {
                    listener.onPhotoLoaded(this.callback.key, null);
                }

                entry.active = false;
                entry.pending = null;
                entry.listeners.clear();
            }
        }
        else
        {
            // Re-enqueue the request
            final ResultCallback pending = this.callback.manager.loader.enqueue(
                    this.callback.request, this.call);
            this.callback.entry.pending = new PhotoLoadHandle(this.callback.manager,
                    this.callback.request, pending);
        }
    }
}
