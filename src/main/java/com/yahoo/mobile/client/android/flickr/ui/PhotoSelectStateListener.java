package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when a photo of a list in picker mode is selected or unselected.
 */
public interface PhotoSelectStateListener {
    /**
     * @param position the photo's position in the list
     * @param selected whether it is selected now
     * @param selectedCount how many photos are selected now
     */
    void onPhotoSelectStateChanged(int position, boolean selected, int selectedCount);
}
