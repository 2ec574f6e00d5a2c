/*
 * Single-method callback, called when a tracked touch ends.
 */
package com.yahoo.mobile.client.share.customviews;

/**
 * Told when a touch that a glass view tracked (a tap or a slide) is released.
 */
interface GlassListener {
    void onTouchReleased();
}
