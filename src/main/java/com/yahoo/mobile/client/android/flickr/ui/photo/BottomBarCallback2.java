package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Bottom bar link of FlickrPhotoDetailActivity. */
class BottomBarCallback2 extends BottomBarCallback {
    BottomBarCallback2(FlickrPhotoDetailActivity activity) {
        super(activity);
    }
}
