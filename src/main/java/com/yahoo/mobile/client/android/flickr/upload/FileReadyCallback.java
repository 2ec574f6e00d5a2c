/*
 * Single-method callback that receives a ready flag, a status text and a long version.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Reports readiness, a status text and a version number.
 */
public interface FileReadyCallback {
    void onStatusChanged(boolean ready, String status, long version);
}
