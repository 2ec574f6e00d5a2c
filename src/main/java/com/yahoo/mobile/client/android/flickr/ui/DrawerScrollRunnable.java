/*
 * Drives a drawer's scroll animation step by step: each run advances the drawer's Scroller, moves
 * the drawer to the new offset and posts itself again 10 ms later.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class DrawerScrollRunnable implements Runnable {
    private FlickrSlidingDrawer drawer;

    DrawerScrollRunnable(FlickrSlidingDrawer slidingDrawer) {
        drawer = slidingDrawer;
    }

    @Override
    public final void run() {
        // When the scroller has finished or the drawer is tracking, the animation stops: the
        // animating flag is cleared, the scroller is halted and pending runs are removed.
        if (drawer.scroller.isFinished() || drawer.tracking) {
            drawer.animating = false;
            drawer.scroller.forceFinished(true);
            drawer.removeCallbacks(this);
        } else if (drawer.scroller.computeScrollOffset()) {
            int currentOffset = drawer.getCurrentOffset();
            drawer.moveTo(currentOffset);
            drawer.postDelayed(this, 10);
        } else {
            drawer.animating = false;
            drawer.scroller.forceFinished(true);
            drawer.removeCallbacks(this);
        }
    }
}
