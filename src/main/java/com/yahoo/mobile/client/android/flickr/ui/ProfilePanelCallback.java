package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What a page of the profile tells the profile screen that holds it. The camera roll page asks
 * its parent for a {@link CameraRollListener}: these are the same calls under that page's names.
 */
public interface ProfilePanelCallback extends CameraRollListener {
    void onSyncStateChanged(boolean closed);

    void onPageScrolled(int position);

    void showCameraRollBar(int selectedPhotoCount);

    void onDataReset();

    boolean isDrawerOpen();

    @Override
    default void setRefreshing(boolean refreshing) {
        onSyncStateChanged(refreshing);
    }

    @Override
    default void setHeaderOffset(int headerOffset) {
        onPageScrolled(headerOffset);
    }

    @Override
    default boolean isSelectionMode() {
        return isDrawerOpen();
    }

    /** A photo picked in the roll (its position, or -1 for the select button): open the camera roll. */
    @Override
    default void setPageOffset(int offset) {
        showCameraRollBar(offset);
    }

    @Override
    default void showDateModePopup() {
        onDataReset();
    }
}
