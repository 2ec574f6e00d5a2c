/*
 * The task may call it on its worker thread or on the main thread, by its async setting.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.graphics.Bitmap;

/** Told when a {@link MediaPhotoTask} has the picture of its photo (null when it could not). */
public interface MediaTaskListener {
    void onPhotoLoaded(Bitmap bitmap);
}
