/*
 * Shared loader callback of FlickrSNPReceiver. All the work happens when a source reports it has
 * finished loading: the listener picks the best cached bitmap for the last reported decode size
 * and routes it to the album or photo notification.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * Shows the photo or album notification of {@link FlickrSNPReceiver} once the image has loaded,
 * then detaches itself.
 */
final class PushPhotoViewListener implements PhotoViewListener {

    private final FlickrSNPReceiver owner;
    /**
     * Null until onDecodeSizeChanged fires; one value is shared by every source this listener is
     * attached to.
     */
    private FlickrDecodeSize decodeSize;

    PushPhotoViewListener(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(PhotoSource photoSource, Bitmap bitmap, FlickrDecodeSize decodeSize,
            PhotoSize photoSize) {
    }

    @Override
    public void onDecodeSizeChanged(PhotoSource photoSource, FlickrDecodeSize decodeSize) {
        this.decodeSize = decodeSize;
    }

    @Override
    public void onLoadingChanged(PhotoSource photoSource, boolean loaded) {
        // While the source is not yet loaded, or there is no parsed notification data, the
        // listener stays attached and waits for a later change.
        if (loaded && photoSource != null && owner.pushData != null) {
            Bitmap bitmap = photoSource.getBestMatchBitmap(decodeSize, null);
            if ("set_id".equals(owner.pushData.getType())) {
                owner.showAlbumNotification(bitmap);
            } else {
                owner.showPhotoNotification(bitmap);
            }
            photoSource.removeListener(this);
        }
    }
}
