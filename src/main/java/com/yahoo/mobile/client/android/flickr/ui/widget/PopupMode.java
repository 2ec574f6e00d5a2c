/*
 * Selects which of two kinds of content a FlickrActionBar popup is filled with.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * What the popup of a {@link FlickrActionBar} shows: the drop-down menu of the title, or the
 * camera options (take a photo, pick from the gallery).
 */
enum PopupMode {
    DROPDOWN_MENU,
    CAMERA_OPTION
}
