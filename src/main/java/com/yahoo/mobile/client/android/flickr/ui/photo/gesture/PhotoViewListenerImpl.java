/*
 * Tells the slide view's listener and preloads neighbours once the current photo's picture
 * arrives.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/** The shown photo has its picture: the neighbours are loaded next. */
class PhotoViewListenerImpl implements FlickrPhotoViewListener {
    private final FlickrPhotoSlideView slideView;

    PhotoViewListenerImpl(FlickrPhotoSlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onMediaLoaded(FlickrPhotoView view) {
        // Only the current view counts, so a neighbour finishing its own preload does not trigger
        // more preloading.
        if (view == slideView.getCurrentView()) {
            if (slideView.slideViewListener != null) {
                slideView.slideViewListener.onPhotoUpdated(true);
            }
            slideView.preloadAdjacentPhotos();
        }
    }
}
