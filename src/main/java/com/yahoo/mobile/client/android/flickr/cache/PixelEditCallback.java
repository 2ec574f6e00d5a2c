/*
 * Handles one pixel-edit result by detaching the photo's listener set from the owner and posting a
 * PixelEditDelivery to each listener on the owner's handler, with the same info and error number.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;

import java.util.Date;
import java.util.Set;

final class PixelEditCallback implements ResultCallback {
    private PixelEditCache owner;
    private String photoId;

    PixelEditCallback(PixelEditCache pixelEditCache, String id) {
        this.owner = pixelEditCache;
        this.photoId = id;
    }

    @Override
    public final void onResult(Object o, FlickrCursor cursor, Date cachedAt, int errorNumber) {
        FlickrPixelEditInfo info = (FlickrPixelEditInfo) o;
        Set<PixelEditListener> listeners;
        // remove both reads and detaches the set. Listeners added after this start a new request,
        // and the set is null when every listener has been removed.
        listeners = owner.listenersByPhotoId.remove(photoId);
        if (listeners != null) {
            for (PixelEditListener listener : listeners) {
                owner.handler.post(new PixelEditDelivery(this, listener, info, errorNumber));
            }
        }
    }
}
