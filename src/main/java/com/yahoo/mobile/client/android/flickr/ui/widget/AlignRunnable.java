/*
 * Posts itself again each frame while the list's scroller runs, and clears aligningLeft once the
 * scroller has finished.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Runs an align scroll of a {@link FlickrHorizontalListView} frame by frame: the list scrolls to
 * the scroller's place and fills the items that come into view.
 */
final class AlignRunnable implements Runnable {
    private final FlickrHorizontalListView listView;

    AlignRunnable(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // computeScrollOffset turns false once the scroll is over, which ends the chain of posts.
        if (listView.scroller.computeScrollOffset()) {
            listView.scrollTo(listView.scroller.getCurrX(), 0);
            listView.fillAndAlign(true);
            listView.post(this);
        } else {
            listView.aligningLeft = false;
        }
    }
}
