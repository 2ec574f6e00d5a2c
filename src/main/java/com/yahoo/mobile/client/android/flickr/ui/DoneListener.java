/*
 * Makes the generic header action of a DrawListener mean done.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the user confirms a screen or dialog: the done, save or action button of a
 * {@link FlickrHeaderView}.
 */
public interface DoneListener extends DrawListener {

    void onDone();

    @Override
    default void onAction() {
        // Any header action goes to onDone.
        onDone();
    }
}
