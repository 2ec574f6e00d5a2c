/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds, by filling that oval with a
 * clamped BitmapShader. onBoundsChange recomputes the shader's local matrix to scale and centre
 * the bitmap. With keepAspect the bitmap is only shrunk, uniformly, when it exceeds the bounds;
 * otherwise it is stretched to fill them on each axis. The paint setters forward to the single
 * Paint and invalidate.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draw a bitmap as a circle
 */
public final class CircleBitmapDrawable extends Drawable {

    private final RectF bounds;
    private final Matrix matrix;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final boolean keepAspect;
    private final BitmapShader shader;
    private final Paint paint;

    /**
     * Create a new CircleBitmapDrawable with the specified bitmap.
     *
     * @param bitmap     The bitmap to create a new CircleBitmapDrawable with.
     * @param keepAspect True if aspect ratio of the image should be kept to draw it as a circle.
     */
    public CircleBitmapDrawable(Bitmap bitmap, boolean keepAspect) {
        bounds = new RectF();
        matrix = new Matrix();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        this.keepAspect = keepAspect;

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Holds the identity matrix until the first bounds are known.
        shader.setLocalMatrix(matrix);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Resets to identity so each bounds change starts fresh instead of stacking on the last
        // transform.
        matrix.set(null);
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (keepAspect) {

            // A 200x100 bitmap in 100x100 bounds scales by min(0.5, 1.0) = 0.5 to 100x50; a bitmap
            // that fits keeps scale 1 and is only centred.
            if (this.bitmapWidth > bounds.width() || this.bitmapHeight > bounds.height()) {
                scaleX = Math.min((float) bounds.width() / (float) this.bitmapWidth,
                        (float) bounds.height() / (float) this.bitmapHeight);
                scaleY = scaleX;
            }
        } else {
            scaleX = (float) bounds.width() / (float) this.bitmapWidth;
            scaleY = (float) bounds.height() / (float) this.bitmapHeight;
        }
        // Adding 0.5 before the int cast rounds the half-gap to a whole pixel; in the example dy =
        // 50 * 0.5 + 0.5 = 25.5, which becomes 25.
        float dx = (int) ((bounds.width() - this.bitmapWidth * scaleX) * 0.5f + 0.5f);
        float dy = (int) ((bounds.height() - this.bitmapHeight * scaleY) * 0.5f + 0.5f);

        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(dx, dy);

        // Reapplied so the shader picks up the new scale and offset.
        shader.setLocalMatrix(matrix);

        // The oval takes the bounds' size at the origin, matching the shader matrix, which
        // likewise ignores the bounds' left and top.
        this.bounds.set(0, 0, bounds.width(), bounds.height());
    }

    @Override
    public final void draw(Canvas canvas) {
        // Inside the oval but outside the scaled bitmap, pixels take the bitmap's edge colours
        // because the shader clamps.
        canvas.drawOval(bounds, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public final int getIntrinsicWidth() {
        // Without keepAspect the intrinsic size is a square of the larger side, so a 200x100
        // bitmap reports 200 by 200.
        return keepAspect
                ? bitmapWidth
                : Math.max(bitmapWidth, bitmapHeight);
    }

    @Override
    public final int getIntrinsicHeight() {
        return keepAspect
                ? bitmapHeight
                : Math.max(bitmapWidth, bitmapHeight);
    }

    @Override
    public final int getOpacity() {
        // Translucent because the corners outside the oval are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
