/*
 * Declares a single callback, onAction, which takes no arguments.
 */
package com.yahoo.mobile.client.android.flickr.ui;

public interface DrawListener {
    void onAction();
}
