/*
 * Runnable that asks the wrapped view to redraw, for handing an invalidate call to code that takes
 * a Runnable.
 */
package com.yahoo.mobile.client.share.animatedview;

final class InvalidateRunnable implements Runnable {
    private AnimatedView view;

    InvalidateRunnable(AnimatedView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invalidate();
    }
}
