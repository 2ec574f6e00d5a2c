/*
 * Posted by ActivityTouchListener on finger up or cancel: drops any pending show-press callback,
 * resets the moved flag and restores every highlighted view.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Runnable for removing highlight UI.
 */
final class ClearPressRunnable implements Runnable{

    private ActivityTouchListener host;

    ClearPressRunnable(ActivityTouchListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.m_handler.removeCallbacks(this.host.showRunnable);
        this.host.m_moved = false;
        this.host.clearHighlights();
    }
}
