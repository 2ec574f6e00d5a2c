/*
 * Refreshes PhotoDetailBottomBar's share button when PhotoDetailPresenter reports that sharing
 * data has loaded.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** What the photo may be shared to is known: the share button follows it. */
class SharingLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoDetailBottomBar bar;

    SharingLoadListener(FlickrPhotoDetailActivity activity) {
        // The bar is read from the activity at construction, so a bottomBar set later is not seen
        // and a null one makes the callback do nothing.
        this.bar = activity.bottomBar;
    }

    SharingLoadListener(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onSharingLoaded() {
        if (bar != null) {
            bar.updateShareButton();
        }
    }
}
