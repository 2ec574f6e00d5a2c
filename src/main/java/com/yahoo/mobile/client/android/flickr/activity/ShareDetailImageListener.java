/*
 * One-shot listener that puts a photo's bitmap into the share detail thumbnail. It keeps the
 * latest decode size reported for the photo. On the first loading change, if loading succeeded, it
 * sets the best-matching bitmap for that size, then unregisters itself.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

final class ShareDetailImageListener implements PhotoSourceListener {
    private ShareDetailActivity activity;
    private FlickrDecodeSize decodeSize;

    ShareDetailImageListener(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // PhotoSourceListener
    @Override
    public final void onDecodeSizeChanged(PhotoSource photo, FlickrDecodeSize newSize) {
        decodeSize = newSize;
    }

    @Override
    public final void onBitmapLoaded(PhotoSource photo, Bitmap bitmap, FlickrDecodeSize decodeSize, PhotoSize photoSize) {}

    @Override
    public final void onLoadingChanged(PhotoSource photo, boolean loaded) {
        if (loaded) {
            activity.thumbnailView.setImageBitmap(photo.getBestMatchBitmap(decodeSize, null));
        }

        // Removal runs whether or not the load succeeded, so a failed load is not picked up again
        // here.
        photo.removeListener(this);
    }
}
