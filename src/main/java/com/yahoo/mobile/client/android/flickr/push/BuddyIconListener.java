/*
 * Decodes a downloaded buddy icon, letterboxed into a square of PushRegistry.photoSize on each
 * side, and posts it to the main handler, where BuddyIconPostTask passes it through the owning
 * PersonCallback to PushRegistry.newIconReady.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class BuddyIconListener extends FlickrResponseListener {

    final PersonCallback owner;

    BuddyIconListener(final PersonCallback owner, final Flickr responseFlickr) {
        super(responseFlickr);
        this.owner = owner;
    }

    @Override
    protected final int onSuccess() {
        Bitmap ret = getBitmap(null, PushRegistry.photoSize, PushRegistry.photoSize,
                FlickrResponseListener.ScaleType.SCALE_LETTERBOX);
        // Delivery runs later on the main handler's thread rather than inside this callback.
        PushRegistry.mainHandler.post(new BuddyIconPostTask(this, ret));
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int error) {
        return super.onFailure(error);
    }

}
