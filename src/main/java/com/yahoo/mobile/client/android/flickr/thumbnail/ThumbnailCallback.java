/*
 * Callback that receives a thumbnail load result, which is null when no image was found.
 */
package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnailLoaded(Bitmap bitmap);
}
