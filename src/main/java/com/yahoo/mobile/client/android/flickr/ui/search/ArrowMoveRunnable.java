/*
 * A runnable that, when run, smoothly scrolls the view's arrow strip to the horizontal offset
 * fixed when it was made.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** Moves the tab arrow by scrolling its strip (before API 11, where views cannot translate). */
class ArrowMoveRunnable implements Runnable {
    private final SearchHomeView view;
    private final int offset;

    ArrowMoveRunnable(SearchHomeView view, int offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        view.arrowContainer.smoothScrollTo(offset, 0);
    }
}
