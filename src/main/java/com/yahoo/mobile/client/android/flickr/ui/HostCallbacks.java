package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Marks the screen that hosts the explore photos.
 */
public interface HostCallbacks {
}
