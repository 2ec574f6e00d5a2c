/*
 * Runs once after the first layout. It removes itself, since global layout fires on every pass,
 * then measures the scroll view's height before the scroll handler uses it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.ViewTreeObserver;

/** Once the screen is laid out, the scroll position is applied the first time. */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final NewFlickrPhotoDetailActivity activity;

    LayoutListener(NewFlickrPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        activity.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.scrollView.updateScreenHeight();
        activity.onScrollChanged();
    }
}
