package com.yahoo.d.a.event;

/**
 * Callback for void events.
 *
 */
public interface VoidCallback {
    /**
     * Callback for void events.
     */
    void onComplete();
}
