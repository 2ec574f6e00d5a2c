/*
 * A Runnable that can be posted to defer ensureStripOverlayVisible on its list view until later in
 * the view's queue.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * A check that a {@link FlickrHorizontalListView} runs after a touch: the strip overlay shows
 * again.
 */
final class PendingCheckRunnable implements Runnable {
    private final FlickrHorizontalListView listView;

    PendingCheckRunnable(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.ensureStripOverlayVisible();
    }
}
