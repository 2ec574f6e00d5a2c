/*
 * Callback receiving a photo id and four crop bounds once a cover crop is made.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface CoverCropListener {
    void onCoverCropped(String photoId, int left, int top, int right, int bottom);
}
