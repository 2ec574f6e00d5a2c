/*
 * A single callback through which a container hands each MotionEvent on to its photos.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

/**
 * Receives the touches that a container passes on to the photos it holds.
 */
public interface TouchListener {
    void dispatchTouchToPhotos(MotionEvent motionEvent);
}
