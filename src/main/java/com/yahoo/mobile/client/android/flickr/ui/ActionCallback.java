/*
 * Takes no arguments. ActionCallbackClickListener calls it when its dialog button is pressed.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Runs when the dialog button it is attached to is pressed.
 */
public interface ActionCallback {
    void onAction();
}
