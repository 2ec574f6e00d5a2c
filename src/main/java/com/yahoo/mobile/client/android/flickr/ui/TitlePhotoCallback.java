/*
 * Tells a PhotoCardView that its title photo has arrived, so the card lays itself out and draws
 * again. A null photo changes nothing, whatever the error code.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The title photo of a {@link PhotoCardView} loaded: the card lays out and draws again.
 */
final class TitlePhotoCallback implements ResultListener<FlickrPhoto> {
    private final PhotoCardView card;

    TitlePhotoCallback(PhotoCardView card) {
        this.card = card;
    }

    @Override
    public void onResult(FlickrPhoto photo, int errorCode) {
        if (photo != null) {
            card.requestLayout();
            card.invalidate();
        }
    }
}
