/*
 * BitmapCallback that puts a loaded cover bitmap into a BadgeDrawable and invalidates it so it
 * redraws; a null bitmap from a failed load leaves the drawable as it was.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.ui.drawable.BadgeDrawable;

final class BitmapDrawableUpdater implements BitmapCallback {
    private BadgeDrawable target;

    BitmapDrawableUpdater(BadgeDrawable target) {
        this.target = target;
    }

    @Override
    public final void onBitmapLoaded(Bitmap b) {
        if (b != null) {
            target.setBitmap(b);
            target.invalidateSelf();
        }
    }
}
