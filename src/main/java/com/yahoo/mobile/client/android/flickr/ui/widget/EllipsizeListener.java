/*
 * One boolean callback, fired on each change of the shortened state.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told by an {@link EllipsizingTextView} when its text becomes shortened or whole again.
 */
public interface EllipsizeListener {
    void onEllipsizeChanged(boolean ellipsized);
}
