/*
 * Makes the generic header action of a DrawListener mean cancel.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the user backs out of a screen or dialog: the back, close or cancel button of a
 * {@link FlickrHeaderView}.
 */
public interface CancelListener extends DrawListener {

    void onCancel();

    @Override
    default void onAction() {
        // Any header action goes to onCancel.
        onCancel();
    }
}
