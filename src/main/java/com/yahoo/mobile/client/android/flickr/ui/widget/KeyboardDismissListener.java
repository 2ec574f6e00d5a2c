/*
 * Two callbacks: onBackPressed for the back key alone, and onKeyEvent carrying the raw event for
 * the rest.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.KeyEvent;

/**
 * Hears the keys an editor gets before the keyboard does: back, which closes the keyboard, and
 * every other key.
 */
public interface KeyboardDismissListener {
    void onBackPressed();

    void onKeyEvent(KeyEvent event);
}
