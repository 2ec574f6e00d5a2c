/*
 * Runnable posted after a photo fetch completes. It gives one listener the fetched photo together
 * with the fetch status, so the listener can tell a nonzero status from a status 0 success.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoNotifier implements Runnable {

    private ResultListener listener;
    private FlickrPhoto photo;
    private int status;

    PhotoNotifier(PhotoFetchListener caller, ResultListener listener, FlickrPhoto photo, int status) {
        this.listener = listener;
        this.photo = photo;
        this.status = status;
    }

    @Override
    public final void run() {
        listener.onResult(photo, status);
    }

}
