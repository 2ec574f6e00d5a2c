/*
 * Completes one pending photo fetch for a key. It removes the key from the owner's pending
 * collection and caches the photo with its last-modified date only when status is 0. It then posts
 * a notifier for each waiting listener through the owner's handler. Listeners hear about failures
 * too, receiving the status and whatever photo came back.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

final class PhotoFetchListener implements ResultCallback {

    private PhotoInfoCache owner;
    private String key;
    private PhotoListenerSet pending;

    PhotoFetchListener(PhotoInfoCache owner, String key, PhotoListenerSet pending) {
        this.owner = owner;
        this.key = key;
        this.pending = pending;
    }

    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date lastModified, int status) {
        FlickrPhoto photo = (FlickrPhoto)result;
        owner.pending.remove(key);
        if (status == 0) {
            owner.cachePhoto(photo, lastModified);
        }
        for (ResultListener<FlickrPhoto> listener : pending.listeners) {
            owner.handler.post(new PhotoNotifier(this, listener, photo, status));
        }
    }

}
