package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * An interface for handling the confirm or cancellation action of the photo deletion UI.
 */
public interface DeletePhotosActionListener {

    /**
     * Called when the photo deletion has been confirmed.
     */
    void onConfirm();

    /**
     * Called when the photo deletion has been cancelled.
     */
    void onCancel();
}
