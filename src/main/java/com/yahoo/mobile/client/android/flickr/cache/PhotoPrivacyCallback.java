/*
 * Finishes one pending privacy change. It removes the (privacy level, photo id) key from the
 * manager's map, so a later identical call queues afresh. It then posts one notifier per waiting
 * listener, carrying only the status code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class PhotoPrivacyCallback implements ResultCallback {
    private PhotoPrivacyManager manager;
    private Pair key;
    private PhotoPrivacyListeners holder;

    PhotoPrivacyCallback(PhotoPrivacyManager manager, Pair key, PhotoPrivacyListeners holder) {
        this.manager = manager;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onResult(Object result, FlickrCursor cursor, Date timestamp, int code) {
        manager.requests.remove(key);
        for (FlagListener listener : holder.listeners) {
            manager.handler.post(new PhotoPrivacyNotifier(this, listener, code));
        }
    }
}
