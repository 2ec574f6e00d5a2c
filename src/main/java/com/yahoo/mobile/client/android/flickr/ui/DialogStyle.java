package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Look of a dialog built by FlickrDialogBuilder.
 */
public enum DialogStyle {
    /** The platform's alert dialog look. */
    DEFAULT
}
