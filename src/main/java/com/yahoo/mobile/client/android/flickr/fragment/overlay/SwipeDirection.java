package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * The directions to swipe the view in.
 */
public enum SwipeDirection {
    /**
     * The view shouldn't be swipable.
     */
    NONE,
    /**
     * Allows the view to be swiped to left.
     */
    LEFT,
    /**
     * Allows the view to be swiped to right.
     */
    RIGHT
}
