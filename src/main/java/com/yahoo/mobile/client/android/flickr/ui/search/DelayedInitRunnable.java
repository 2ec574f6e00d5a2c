/*
 * A runnable that sets the arrow strip's scroll to the view's arrowOffset when it runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** Puts the tab arrow under the first tab once the strip is laid out (before API 11). */
class DelayedInitRunnable implements Runnable {
    private final SearchHomeView view;

    DelayedInitRunnable(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // scrollTo jumps at once, unlike the smooth scroll of ArrowMoveRunnable, and reads
        // arrowOffset at run time rather than when the runnable was made.
        view.arrowContainer.scrollTo(view.arrowOffset, 0);
    }
}
