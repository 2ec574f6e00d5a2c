package com.yahoo.mobile.client.android.flickr.camera.widget;

/**
 * Pair of start and stop hooks that take no arguments and return nothing.
 */
interface StateCallbacks {
    void onStart();

    void onStop();
}
