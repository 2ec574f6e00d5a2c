package com.yahoo.mobile.client.android.flickr.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the contacts pager counts as a click on it, which the pager's own paging would
 * otherwise swallow.
 */
final class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ContactUploadPagerView pager;

    PagerGestureListener(ContactUploadPagerView pager) {
        this.pager = pager;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return pager.performClick();
    }
}
