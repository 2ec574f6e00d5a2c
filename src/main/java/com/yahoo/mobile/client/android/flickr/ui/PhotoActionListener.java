package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the photo grid of the first card of a list has been drawn.
 */
public interface PhotoActionListener {
    void onGridDrawn();
}
