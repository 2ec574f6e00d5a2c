/*
 * Callback contract between a camera roll page and its host screen; the page pushes its state
 * changes and asks the host for the selection flag.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What a camera roll page tells the screen that holds it: the pull-to-refresh state, how far the
 * header is pushed, the page scroll offset and the request for the date mode popup; and what it
 * asks: whether photos are being picked.
 */
public interface CameraRollListener {

    void setRefreshing(boolean refreshing);

    void setHeaderOffset(int headerOffset);

    boolean isSelectionMode();

    void setPageOffset(int offset);

    void showDateModePopup();
}
