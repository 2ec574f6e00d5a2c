/*
 * Forwards every touch event the feed's recycler view sees to the fragment's card listener, when
 * one is set, without ever intercepting it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

final class ActivityFeedTouchListener implements RecyclerView.OnItemTouchListener {

    private ActivityFeedFragment fragment;

    ActivityFeedTouchListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (fragment.cardListener != null) {
            fragment.cardListener.onMotionEvent(event);
        }
        // Returning false lets the recycler view and its children handle the event as usual, so
        // onTouchEvent here is not called for it.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
