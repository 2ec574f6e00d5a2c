/*
 * Sends the detail screen back to its top with the normal panel whenever the presenter makes
 * another photo current.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Another photo is current: the view goes back to the photo itself. */
class PhotoHolderLoadListener implements PhotoDetailPresenter.Listener {
    private final NewFlickrPhotoDetailActivity activity;

    PhotoHolderLoadListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoChanged() {
        // The view scrolls only when it is not at the top already; the panel state is reset every
        // time.
        if (activity.scrollView.getScrollY() != 0) {
            activity.scrollView.scrollTo(0, 0);
        }
        activity.panelState = PanelState.NORMAL;
    }
}
