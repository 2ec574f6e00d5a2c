/*
 * Holds a bitmap and its display rotation so that width, height and drawing all see the picture
 * upright. Rotation is folded into 0 to 359 on every set, and getWidth and getHeight swap the
 * bitmap's sides for a quarter turn. renderBitmap draws the upright picture to fill an output of a
 * given size. setBitmap recycles the bitmap it replaces, so a bitmap still in use elsewhere must
 * be replaced through setBitmapNoRecyle.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A bitmap together with the rotation (0, 90, 180 or 270 degrees) it must be shown at, as the
 * media store gives it for a picture taken sideways.
 */
public class OrientationAwareBitmap {
    private Bitmap bitmap;
    private int rotation;

    public OrientationAwareBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        setRotation(rotation);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Sets the bitmap, recycling the one held before. */
    public void setBitmap(Bitmap bitmap) {
        // Recycles only a different, not yet recycled bitmap, so setting the same one again does
        // not destroy it.
        if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    /** Sets the bitmap without recycling the one held before (the caller still uses it). */
    public void setBitmapNoRecyle(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // Folds any angle into 0 to 359, e.g. -90 becomes 270.
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    /** @return whether width and height swap when the bitmap is shown */
    public boolean isOrientationChanged() {
        // 90 gives 1 and 270 gives 3, both odd; 0 and 180 give even quotients.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * Draws the bitmap upright, scaled to cover width by height and centred (the overflow is cut
     * off).
     *
     * @param out the bitmap to draw into, or null for a new one of width by height
     * @return the drawn bitmap, or null when there is no bitmap
     */
    public Bitmap renderBitmap(Bitmap out, int width, int height) {
        // A size of zero or less gives null even when an output bitmap was passed.
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        if (out == null) {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The larger ratio makes the picture cover the output: an upright 400 by 200 into 100 by
        // 100 gives max(0.25, 0.5) = 0.5, so 200 by 100 with 50 pixels cut on each side.
        float scale = Math.max((float) width / getWidth(), (float) height / getHeight());
        Matrix matrix = new Matrix();
        // rotate about the bitmap's centre, then scale and centre it on the output
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        // Centres on the output's own size, which for a passed-in bitmap may differ from width and
        // height.
        matrix.postTranslate(out.getWidth() / 2f, out.getHeight() / 2f);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
