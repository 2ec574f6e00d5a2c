/*
 * Receives the loaded cover bitmap for a ProfileHeaderFragment, clears the fragment's pending
 * cover request tag and shows the bitmap through a lighting filter.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;

import com.yahoo.mobile.client.android.flickr.ui.cover.BitmapCallback;

final class CoverImageCallback implements BitmapCallback {

    private ProfileHeaderFragment fragment;

    CoverImageCallback(ProfileHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // Reset before the null check, so onDestroy does not try to cancel a request that already
        // finished.
        fragment.coverRequestTag = -1;
        if (bitmap != null) {
            fragment.coverView.setImageBitmap(bitmap);
            // Darkens the cover photo
            fragment.coverView.setColorFilter(new LightingColorFilter(11184810, 0));
        }
    }
}
