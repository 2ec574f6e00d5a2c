/*
 * Shows a loaded cover bitmap in the album fragment's cover view, dimmed by a lighting filter that
 * multiplies each colour channel by 0xAA out of 0xFF and adds nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;

import com.yahoo.mobile.client.android.flickr.ui.cover.BitmapCallback;

/*
 * Show the cover photo once it's loaded.
 */
final class BlurBitmapCallback implements BitmapCallback {
    BlurBitmapCallback(final BlurLayoutListener layoutListener) {
        this.blurLayoutListener = layoutListener;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        // The request id is reset to -1 first, whether or not a bitmap arrived or the fragment is
        // still attached.
        blurLayoutListener.albumFragment.photoRequestId = -1;

        if (bitmap != null && blurLayoutListener.albumFragment.getActivity() != null) {
            blurLayoutListener.albumFragment.coverView.setImageBitmap(bitmap);

            // also apply color filter
            blurLayoutListener.albumFragment.coverView.setColorFilter(new LightingColorFilter(0xAAAAAA, 0x000000));
        }
    }

    private BlurLayoutListener blurLayoutListener;
}
