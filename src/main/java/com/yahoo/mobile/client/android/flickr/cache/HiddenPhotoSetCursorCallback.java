/*
 * Completes a hidden-photo-set load. It drops the user's pending entry and posts one
 * HiddenSetNotifier per registered listener to the cache's handler. Each notifier gets the result
 * and error code exactly as received, whether or not the load failed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;

import java.util.Date;

final class HiddenPhotoSetCursorCallback implements ResultCallback<FlickrHiddenPhotoSet> {
    private HiddenPhotoSetCache cache;
    private String key;
    private HiddenSetListenerHolder holder;
    
    HiddenPhotoSetCursorCallback(HiddenPhotoSetCache cache, String key,
                                 HiddenSetListenerHolder holder) {
        this.cache = cache;
        this.key = key;
        this.holder = holder;
    }
    
    @Override
    public final void onResult(FlickrHiddenPhotoSet result, FlickrCursor cursor, Date timestamp, int errorCode) {
        
        // Removed before notifying, so a register call made after this point starts a fresh
        // request instead of joining the finished one.
        cache.pendingRequests.remove(key);
        
        // post notifications
        for (HiddenSetListener l : holder.listeners) {
            cache.handler.post(new HiddenSetNotifier(this, l, result, errorCode));
        }
        
    }
    
}
