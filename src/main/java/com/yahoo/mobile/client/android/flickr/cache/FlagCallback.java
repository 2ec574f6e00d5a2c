/*
 * Completes a photo flag request: it drops the photo id from the manager's pending map, then posts
 * the status to every listener registered for it on the manager's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class FlagCallback implements ResultCallback {
    private PhotoFlagManager manager;
    private String key;
    private FlagListenerHolder holder;

    FlagCallback(PhotoFlagManager photoFlagManager, String str, FlagListenerHolder flagListenerHolder) {
        this.manager = photoFlagManager;
        this.key = str;
        this.holder = flagListenerHolder;
    }

    @Override
    public final void onResult(Object obj, FlickrCursor flickrCursor, Date date, int i) {
        // Cleared before notifying, so a later flag of the same photo enqueues a fresh request.
        this.manager.pending.remove(this.key);
        for (FlagListener flagListener : this.holder.listeners) {
            this.manager.handler.post(new FlagNotifyTask(this, flagListener, i));
        }
    }
}
