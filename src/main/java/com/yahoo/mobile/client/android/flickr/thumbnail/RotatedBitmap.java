package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Class that wraps bitmap and the rotation information.
 *
 * Notice this wrapper will rotate the bitmap clockwise
 * {@link #rotation} degrees
 */
public final class RotatedBitmap {

    /**
     * This method will fit the rotated bitmap into a {@code toWidth} x {@code toHeight} area preserving aspect
     * ratio.
     *
     * @param toHeight The height of the target area
     * @param toWidth The width of the target area
     *
     * @return the fitted bitmap, or null if there is no bitmap or it could not be created
     */
    public final Bitmap createFittedBitmap(int toWidth, int toHeight) {
        Matrix translation = new Matrix();
        // Input size
        float inW = this.rotatedWidth;
        float inH = this.rotatedHeight;
        // Output size
        float outW = toWidth;
        float outH = toHeight;
        translation.reset();
        // Scale factor, slightly reduced to leave a margin
        float F = Math.min(outW / inW, outH / inH) - 0.08f;

        // Start at origin, rotate it, and center it, scaling afterwards
        Matrix m = new Matrix();
        // With no rotation the matrix stays identity, so only the scale and centering apply.
        if (this.rotation != 0) {
            // Moves the bitmap centre to the origin so the rotation turns it in place before it is
            // re-centred in the rotated bounds.
            m.preTranslate(-(width / 2), -(height / 2));
            m.postRotate(this.rotation);
            m.postTranslate(this.rotatedWidth / 2, this.rotatedHeight / 2);
        }
        translation.postConcat(m);
        translation.postScale(F, F);
        // Center the scaled bitmap in the target area, shifted 2px to the left and top
        translation.postTranslate((outW - inW * F) / 2.0f - 2, (outH - inH * F) / 2.0f - 2);
        return transformBitmap(this.bitmap, translation);
    }

    private int rotation;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int rotatedWidth;
    private int rotatedHeight;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        // Keeps the angle within -359..359; setRotation does not reduce its argument the same way.
        this.rotation = rotation % 360;
        this.bitmap = bitmap;
        // With a null bitmap the sizes stay 0 and createFittedBitmap divides by zero-sized bounds.
        if (this.bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            updateBounds();
        }
    }

    /**
     * Sets the rotation of the bitmap
     *
     * @param rotate rotation in degree
     */
    public final void setRotation(final int rotate) {
        this.rotation = rotate;
        updateBounds();
    }

    /**
     * Updates the rotated bounds. This method will be used
     * internally when the rotation or the bitmap is updated.
     */
    private void updateBounds() {
        Matrix matrix = new Matrix();
        matrix.preTranslate(-(this.width / 2), -(this.height / 2));
        matrix.postRotate(this.rotation);
        matrix.postTranslate(this.width / 2, this.width / 2);
        RectF rect = new RectF(0, 0, this.width, this.height);
        matrix.mapRect(rect);
        this.rotatedWidth = (int) rect.width();
        this.rotatedHeight = (int) rect.height();
    }

    public final void setBitmap(final Bitmap bmp) {
        this.bitmap = bmp;
        if (this.bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            updateBounds();
        }
    }

    private Bitmap transformBitmap(Bitmap oldBitmap, Matrix m){
        if(oldBitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;
        try {
            // Always reads the full source using the stored width and height; a failure is logged
            // and null is returned.
            newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, this.width, this.height, m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }
}
