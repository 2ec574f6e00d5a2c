/*
 * Posted to the list view's queue. Each run advances the list's shared scroller by one step and
 * then posts itself again.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Runs a fling of a {@link FlickrHorizontalListView} frame by frame; when it stops the list is no
 * longer flinging.
 */
final class FlingRunnable implements Runnable {
    private final FlickrHorizontalListView listView;

    FlingRunnable(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // computeScrollOffset returns false once the fling is over, which ends the repost loop.
        if (listView.scroller.computeScrollOffset()) {
            listView.scrollTo(listView.scroller.getCurrX(), 0);
            // fillAndAlign(true) runs after every step, just as it does during drag scrolling.
            listView.fillAndAlign(true);
            listView.post(this);
        } else {
            listView.flinging = false;
        }
    }
}
