package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Listens for item selection events
 */
public interface CameraRollSelectionListener {
    /**
     * Called when an item is selected
     */
    void onItemAdded(String key);

    /**
     * Called when an item is deselected
     */
    void onItemRemoved(String key);

    /**
     * Called when the selection was cleared
     */
    void onSelectionCleared();
}
