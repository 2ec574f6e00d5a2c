/*
 * A single-method callback, onConfirm, that takes no arguments and returns nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface UpgradeCallback {

    void onConfirm();
}
