package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the options button of a header is tapped, to show its popup.
 */
public interface PopupCallback {
    void onPopup();
}
