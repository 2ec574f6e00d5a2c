/*
 * Binds the bottom bar behaviour of BottomBarCallback to a FlickrPhotoDetailActivity, adding
 * nothing of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Bottom bar link of FlickrPhotoDetailActivity. */
class FlickrPhotoDetailBottomBarCallback extends BottomBarCallback {
    FlickrPhotoDetailBottomBarCallback(FlickrPhotoDetailActivity activity) {
        super(activity);
    }
}
