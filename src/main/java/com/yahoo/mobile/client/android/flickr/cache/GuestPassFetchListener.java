/*
 * Completes one pending guest pass request for a key. It removes the key from the owner's pending
 * requests, stores the url with its last-modified date only when status is 0, and then posts a
 * notifier to every waiting callback through the owner's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class GuestPassFetchListener implements ResultCallback {

    private PhotoStringCache owner;
    private String key;
    private GuestPassListeners listeners;

    GuestPassFetchListener(PhotoStringCache owner, String key, GuestPassListeners listeners) {
        this.owner = owner;
        this.key = key;
        this.listeners = listeners;
    }

    /**
     * Callbacks are notified even for a nonzero status, receiving whatever result came back, which
     * may be null.
     */
    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date lastModified, int status) {
        String url = (String)result;
        owner.pendingRequests.remove(key);
        if (status == 0) {
            owner.storeValue(lastModified, key, url);
        }
        for (StringCallback listener : listeners.listeners) {
            owner.handler.post(new GuestPassNotifier(this, listener, url, status));
        }
    }
}
