/*
 * Single-method callback, called after a popup has been shown.
 */
package com.yahoo.mobile.client.share.customviews;

/**
 * Told when a popup has been shown.
 */
interface PopupListener {
    void onShown();
}
