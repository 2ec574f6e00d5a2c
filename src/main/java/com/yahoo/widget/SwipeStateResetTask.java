/*
 * Runnable that clears the layout's ripple drawable state by giving it an empty state set.
 */
package com.yahoo.widget;

final class SwipeStateResetTask implements Runnable {
    private SwipeLayout layout;

    SwipeStateResetTask(SwipeLayout swipeLayout) {
        this.layout = swipeLayout;
    }

    @Override
    public final void run() {
        this.layout.ripple.setState(new int[0]);
    }
}
