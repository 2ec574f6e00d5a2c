/*
 * BitmapCallback that puts a loaded bitmap into an ImageView.
 */
package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewTarget implements BitmapCallback {
    private ImageView imageView;

    ImageViewTarget(ImageLoader loader, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap, meaning the load failed, leaves the view's current image untouched.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
