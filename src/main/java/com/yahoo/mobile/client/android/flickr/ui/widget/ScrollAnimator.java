/*
 * Scroller that records on its list view whether the scroll it is starting aligns to the left.
 * Both start methods set aligningLeft first and then call Scroller.startScroll with their
 * arguments unchanged.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of a {@link FlickrHorizontalListView}: flings, and scrolls that align an item
 * with an edge of the list. A left-align scroll marks the list as aligning to the left.
 */
final class ScrollAnimator extends Scroller {
    private final FlickrHorizontalListView listView;

    ScrollAnimator(FlickrHorizontalListView listView, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.listView = listView;
    }

    void startAlignScroll(int startX, int startY, int dx, int dy, int duration) {
        // The flag is written before startScroll, so code that reads aligningLeft while this
        // scroll runs sees false; a later start of either kind overwrites it.
        listView.aligningLeft = false;
        startScroll(startX, startY, dx, dy, duration);
    }

    void startLeftAlignScroll(int startX, int startY, int dx, int dy, int duration) {
        listView.aligningLeft = true;
        startScroll(startX, startY, dx, dy, duration);
    }
}
