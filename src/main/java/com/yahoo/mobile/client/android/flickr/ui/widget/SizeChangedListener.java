/*
 * Listener interface for size changes of a ResizeAwareFrameLayout; only onSizeChanged must be
 * implemented, and the layout callback has an empty default.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Told when a {@link ResizeAwareFrameLayout} changes size (for example when the soft keyboard
 * shows or hides).
 */
public interface SizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);

    /** Told after each layout pass of the layout; listeners that need it override this. */
    default void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
    }
}
