/*
 * Runnable holding a swipe gesture listener, which that listener posts with a delay after a long
 * press.
 */
package com.yahoo.widget;

final class LongPressTask implements Runnable {
    private SwipeGestureListener gestureListener;

    LongPressTask(SwipeGestureListener swipeGestureListener) {
        this.gestureListener = swipeGestureListener;
    }

    @Override
    public final void run() {
    }
}
