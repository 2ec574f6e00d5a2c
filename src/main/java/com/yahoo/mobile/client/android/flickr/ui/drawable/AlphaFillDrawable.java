/*
 * Fills a centered rectangle of a fixed width-to-height ratio with one solid color, letterboxed
 * inside the canvas clip bounds. setAlpha scales the base color's own alpha instead of replacing
 * it.
 */
package com.yahoo.mobile.client.android.flickr.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class AlphaFillDrawable extends Drawable {
    private final int baseColor;
    private int color;
    private int alpha = 0xFF;
    private float fraction;

    public
    AlphaFillDrawable(int color, float fraction) {
        this.baseColor = color;
        this.color = baseColor;
        this.fraction = fraction;
    }

    public final void setFraction(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public final void
    draw(Canvas canvas) {
        // A fraction of zero or less draws nothing, and this also keeps the division below from
        // using zero.
        if (fraction <= 0) {
            return;
        }
        Rect bounds = canvas.getClipBounds();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        if ((boundsWidth <= 0) || (boundsHeight <= 0)) {
            return;
        }
        // Example with 200x100 clip bounds: a fraction of 1.5 gives width 150, which fits, so
        // left=25 and the fill spans 25..175 by 0..100. A fraction of 4 gives width 400, which is
        // too wide, so height=50, top=25 and the fill spans 0..200 by 25..75.
        int width = (int) (boundsHeight * fraction);
        int height = (int) (boundsWidth / fraction);
        int top = 0;
        int left = 0;
        if (width <= boundsWidth) {
            left = (boundsWidth - width) / 2;
            height = boundsHeight;
        } else if (height <= boundsHeight) {
            top = (boundsHeight - height) / 2;
            width = boundsWidth;
        } else {
            width = boundsWidth;
            height = boundsHeight;
        }
        canvas.save();
        canvas.clipRect(left, top, width + left, height + top);
        canvas.drawColor(color);
        canvas.restore();
    }

    @Override
    public final void
    setAlpha(int alpha) {
        this.alpha = alpha;
        int alphaComponent = baseColor >>> 24;
        // Example: a base alpha of 0x80 with setAlpha(0x80) gives 128*128/255 = 64. The RGB bits
        // are copied from baseColor unchanged.
        alphaComponent = alphaComponent * this.alpha / 0xFF;
        color = (alphaComponent << 24) | (baseColor & 0x00FFFFFF);
    }

    @Override
    public final void
    setColorFilter(ColorFilter cf) {
        // nop
    }

    @Override
    public final int
    getOpacity() {
        return alpha;
    }
}
