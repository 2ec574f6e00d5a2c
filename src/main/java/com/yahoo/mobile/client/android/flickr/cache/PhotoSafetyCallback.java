/*
 * Finishes one pending safety-level change. It removes the (safety level, photo id) key from the
 * manager's map, so a later identical call queues afresh. It then posts one notifier per waiting
 * listener, carrying only the status code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class PhotoSafetyCallback implements ResultCallback {
    private PhotoSafetyManager manager;
    private Pair key;
    private SafetyLevelListeners holder;

    PhotoSafetyCallback(PhotoSafetyManager manager, Pair key, SafetyLevelListeners holder) {
        this.manager = manager;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onResult(Object result, FlickrCursor cursor, Date timestamp, int code) {
        manager.requests.remove(key);
        for (FlagListener listener : holder.listeners) {
            manager.handler.post(new PhotoSafetyNotifier(this, listener, code));
        }
    }
}
