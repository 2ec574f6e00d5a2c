package com.yahoo.mobile.client.android.flickr.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureListener that will inform when there is tap so the underlying view can take action
 */
final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ContactUploadPagerView pagerView;

    TapGestureListener(ContactUploadPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // Only taps confirmed as single, not part of a double tap, trigger the pager's click.
        pagerView.callOnClick();
        return super.onSingleTapConfirmed(event);
    }
}
