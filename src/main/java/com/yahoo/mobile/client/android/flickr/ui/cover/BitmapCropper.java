/*
 * Cuts the centered square out of a bitmap, with sides as long as its shorter side.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;

/**
 * Crops photos to the square the thumbnails show: the largest square in the middle of the photo.
 */
public final class BitmapCropper {

    private BitmapCropper() {
    }

    /**
     * @return the middle square of the bitmap; the bitmap itself when it is square already, null
     *     for null
     */
    public static Bitmap crop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A square input is returned as is, so the caller may get the same object back.
        if (width == height) {
            return bitmap;
        }
        int side = Math.min(width, height);
        // For example, 400x300 gives side 300 and origin (50, 0). An odd difference rounds down:
        // 301x300 starts at x 0.
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }
}
