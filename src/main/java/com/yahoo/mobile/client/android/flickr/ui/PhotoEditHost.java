package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Marks the screen that hosts the editing of an album's photos.
 */
public interface PhotoEditHost {
}
