package com.yahoo.mobile.client.android.flickr.ui.photo;

/**
 * Scroll events of ObservableScrollView. The photo detail screens of both generations implement
 * it, each with the events it uses; the others do nothing.
 */
public interface ScrollCallbacks {
    default void onScrolled() {
    }

    default void onScrolledToTop() {
    }

    /** Only with comments below the photo can the view be scrolled and flung. */
    default boolean hasComments() {
        return false;
    }

    default void onScrollStart() {
    }

    default void onScrollChanged() {
    }
}
