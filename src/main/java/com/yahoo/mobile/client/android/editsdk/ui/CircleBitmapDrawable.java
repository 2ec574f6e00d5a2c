/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds, using a BitmapShader on an
 * anti-aliased fill Paint. onBoundsChange rebuilds the shader's local matrix from the bounds size,
 * and draw fills an oval of that same size with the paint. With fitCenter the image is scaled down
 * uniformly and centered; without it, each axis is stretched to the bounds. The alpha, color
 * filter, dither and filtering setters change only the shared paint and then request a redraw.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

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

public final class CircleBitmapDrawable extends Drawable
{
    private final RectF mBounds = new RectF();
    private final BitmapShader mShader;
    private final Paint mPaint;
    private final Matrix mMatrix = new Matrix();
    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private final boolean mFitCenter;

    public CircleBitmapDrawable(final Bitmap bitmap, final boolean fitCenter)
    {
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mFitCenter = fitCenter;
        // CLAMP on both axes repeats the bitmap's edge pixels wherever the oval reaches past the
        // scaled image, as it does when fitCenter leaves empty space around it.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mShader.setLocalMatrix(mMatrix);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setShader(mShader);
    }

    @Override
    protected final void onBoundsChange(final Rect bounds)
    {
        super.onBoundsChange(bounds);
        float scaleX;
        float scaleY;
        float dx;
        float dy;
        // Resets to identity, so each bounds change computes the scale and offset from scratch
        // instead of composing them onto the previous matrix.
        mMatrix.set(null);
        if (mFitCenter)
        {
            // Only shrinks: a bitmap that already fits keeps scale 1 and is just centered.
            // Example: 200x100 into 100x100 gives min(0.5, 1.0) = 0.5 on both axes.
            if ((mBitmapWidth > bounds.width()) || (mBitmapHeight > bounds.height()))
            {
                scaleX = Math.min((float)bounds.width() / (float)mBitmapWidth,
                                  (float)bounds.height() / (float)mBitmapHeight);
            }
            else
            {
                scaleX = 1.0f;
            }
            scaleY = scaleX;
        }
        else
        {
            // stretch the bitmap to fill the bounds on each axis
            scaleX = (float)bounds.width() / (float)mBitmapWidth;
            scaleY = (float)bounds.height() / (float)mBitmapHeight;
        }
        // Centers the scaled image and rounds the offset to whole pixels. In the 200x100 example,
        // scaled to 100x50 inside 100x100, dx = 0 and dy = (100 - 50) * 0.5 + 0.5 = 25.5, which
        // truncates to 25.
        dx = (int)((bounds.width() - mBitmapWidth * scaleX) * 0.5f + 0.5f);
        dy = (int)((bounds.height() - mBitmapHeight * scaleY) * 0.5f + 0.5f);
        mMatrix.setScale(scaleX, scaleY);
        mMatrix.postTranslate(dx, dy);
        // Applied again after every change so the shader draws with the new scale and offset.
        mShader.setLocalMatrix(mMatrix);
        // The oval is sized from the bounds' width and height at origin 0,0, which matches the
        // translation computed above.
        mBounds.set(0, 0, bounds.width(), bounds.height());
    }

    @Override
    public final void draw(final Canvas canvas)
    {
        canvas.drawOval(mBounds, mPaint);
    }

    @Override
    public final void setAlpha(final int alpha)
    {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(final ColorFilter cf)
    {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final void setDither(final boolean dither)
    {
        mPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public final void setFilterBitmap(final boolean filter)
    {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public final int getIntrinsicWidth()
    {
        if (mFitCenter)
        {
            return mBitmapWidth;
        }
        // Without fitCenter the bitmap is stretched, so a square of the longer side is reported
        // and the default size draws a circle instead of an ellipse.
        return Math.max(mBitmapWidth, mBitmapHeight);
    }

    @Override
    public final int getIntrinsicHeight()
    {
        if (mFitCenter)
        {
            return mBitmapHeight;
        }
        return Math.max(mBitmapWidth, mBitmapHeight);
    }

    @Override
    public final int getOpacity()
    {
        // Pixels outside the oval are left undrawn, so the result is never fully opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
