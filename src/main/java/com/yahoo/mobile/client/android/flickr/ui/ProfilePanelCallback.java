package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What a page of the profile tells the profile screen that holds it.
 */
public interface ProfilePanelCallback {
    void onSyncStateChanged(boolean closed);

    void onPageScrolled(int position);

    void showCameraRollBar(int selectedPhotoCount);

    void onDataReset();

    boolean isDrawerOpen();
}
