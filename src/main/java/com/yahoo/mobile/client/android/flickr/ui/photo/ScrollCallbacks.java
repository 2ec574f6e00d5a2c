/*
 * Defaults let an implementer override only the scroll hooks it needs: onScrolled forwards to
 * onScrollChanged, onScrolledToTop to onScrollStart, and hasComments to hasDetailData, which is
 * false unless overridden.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/**
 * Scroll events of ObservableScrollView. The photo detail screens of both generations implement
 * it, each with the events it uses; the others do nothing.
 */
public interface ScrollCallbacks {
    default void onScrolled() {
        onScrollChanged();
    }

    default void onScrolledToTop() {
        onScrollStart();
    }

    /** Only with comments below the photo can the view be scrolled and flung. */
    default boolean hasComments() {
        // Overriding either name is enough; overriding hasComments bypasses this forwarding.
        return hasDetailData();
    }

    /** The same as {@link #hasComments()}, under the older screens' name. */
    default boolean hasDetailData() {
        return false;
    }

    default void onScrollStart() {
    }

    default void onScrollChanged() {
    }
}
