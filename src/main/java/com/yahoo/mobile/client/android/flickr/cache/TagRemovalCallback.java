/*
 * Finishes a tag removal by clearing the key from the remover's pending map. It then posts each
 * waiting GroupResultListener a TagRemovalNotifier carrying the result code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Notifies the waiting listeners once the tag removal completes
 */
final class TagRemovalCallback implements ResultCallback {
    /**
     * Package-visible because TagRemovalNotifier reads it to pass the key to each listener.
     */
    final String key;
    private PhotoTagRemover manager;
    private TagRemovalListeners entry;

    TagRemovalCallback(PhotoTagRemover ptrm, String k, TagRemovalListeners e) {
        manager = ptrm;
        key = k;
        entry = e;
    }

    @Override
    public void onResult(Object data, FlickrCursor newCursor, Date ts, int resultCode) {
        manager.pending.remove(key);
        for (GroupResultListener trl : entry.listeners) {
            manager.handler.post(new TagRemovalNotifier(this, trl,
                    resultCode));
        }
    }
}
