/*
 * Waits for a slide to settle before preloading neighbours, leaving loading alone during the
 * scroll.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBodyScrollView;

/** When a slide has settled, the photos next to the shown one are loaded. */
class SlideScrollListener implements FlickrBodyScrollView.BodyScrollListener {
    private final FlickrPhotoSlideView slideView;

    SlideScrollListener(FlickrPhotoSlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onScroll(int scrollX) {
        // nothing is loaded while the photos move
    }

    @Override
    public void onScrollFinished(int currentScreen) {
        // Preloads here only if a data proxy exists and the current view already has its picture;
        // otherwise PhotoViewListenerImpl preloads when that picture arrives.
        if (slideView.photoDataProxy != null && !slideView.getCurrentView().needLoadMediaPhoto()) {
            slideView.preloadAdjacentPhotos();
        }
    }
}
