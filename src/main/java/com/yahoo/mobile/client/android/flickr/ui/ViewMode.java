/*
 * The three layouts a data list view can be switched between.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * How a data list view lays its items out: as a list, as a grid of squares, or as justified
 * rows of photos.
 */
public enum ViewMode {
    LIST,
    GRID,
    JUSTIFIED
}
