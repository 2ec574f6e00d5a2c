/*
 * Receives a camera-roll date map, which may be null when nothing loaded.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;

public interface CameraRollListener {
    void onCameraRollLoaded(ContentSource contentSource);
}
