/*
 * Runs after the tap timeout. If the finger has not moved, it dims pressedView to 0.6 alpha and
 * records it; if the finger has moved and the view was highlighted, it restores full alpha. With
 * no pressed view it does nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class ShowPressRunnable implements Runnable{

    private ActivityTouchListener host;

    ShowPressRunnable(ActivityTouchListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (host.pressedView != null) {
            if (!host.m_moved) {
                host.m_highlightedView.add(host.pressedView);
                host.pressedView.setAlpha(0.6F);
                host.pressedView.invalidate();
            } else if (host.m_highlightedView.contains(host.pressedView)) {
            	host.m_highlightedView.remove(host.pressedView);
                host.pressedView.setAlpha(1.0F);
                host.pressedView.invalidate();
            }
        }
    }
}
