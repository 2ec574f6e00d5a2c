/*
 * When the presenter reports that comments have loaded, it tells the bar to redraw. This is
 * skipped while the bar, its presenter or the common data is missing.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The comment count is known: the bottom bar shows it. */
class CommentsLoadListener implements PhotoDetailPresenter.Listener {
    private final PhotoDetailBottomBar bar;

    /**
     * The bar is read only once, here. If the activity has no bar yet, this listener never updates
     * anything.
     */
    CommentsLoadListener(FlickrPhotoDetailActivity activity) {
        this.bar = activity.bottomBar;
    }

    CommentsLoadListener(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onCommentsLoaded() {
        if (bar != null && bar.presenter != null && bar.presenter.commonData != null) {
            bar.updateViews();
        }
    }
}
