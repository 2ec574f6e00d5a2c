/*
 * Lets a listener tell a single tap from a double tap, each call passing the layout that was
 * tapped.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import com.yahoo.mobile.client.android.flickr.ui.widget.PhotoLayout;

/** Taps on a {@link PhotoLayout}. */
public interface GestureListener {
    void onSingleTap(PhotoLayout layout);

    void onDoubleTap(PhotoLayout layout);
}
