package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Finishes a photo title request: reloads the photo on success and notifies the waiting listeners.
 */
final class PhotoTitleCallback implements ResultCallback {
    private PhotoMetaManager cache;
    private Pair pair;
    private PendingListenerSet listenerSet;

    PhotoTitleCallback(PhotoMetaManager cache, Pair pair, PendingListenerSet listenerSet) {
        this.cache = cache;
        this.pair = pair;
        this.listenerSet = listenerSet;
    }

    @Override
    public void onResult(Object value, FlickrCursor pagination, Date fetchedAt, int status) {
        // Removed first, so a request made from a notified listener starts a new send instead of
        // joining this finished one.
        cache.pendingRequests.remove(this.pair);

        // Status 0 is treated as success; any other status skips the reload but listeners are
        // still told.
        if(status == 0) {
            // The second element of the key pair is the photo id; a blank id skips the reload.
            if(!TextUtil.isBlank((String) this.pair.second)) {
                // reload the photo so the cached copy has the new title
                cache.photoInfoCache.getOrLoad((String) this.pair.second, true, new NoopValueCallback(this));
            }
        }
        // Each listener is posted separately to the handler, so notification runs on the handler
        // thread, after this method returns.
        for (FlagListener onComplete : listenerSet.listeners) {
            cache.handler.post(new ListenerNotifier(this, onComplete, status));
        }
    }
}
