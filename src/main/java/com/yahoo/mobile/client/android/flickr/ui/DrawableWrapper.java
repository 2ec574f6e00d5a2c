package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/*
 * ImageSpan that takes a Drawable as opposed to taking a resource ID.
 * It also keeps a WeakReference to the Drawable, meant to provide better
 * memory performance
 */
public class DrawableWrapper extends ImageSpan {

    /**
     * The weak reference lets the drawable be collected; it is fetched again from getDrawable when
     * cleared.
     */
    private WeakReference<Drawable> cachedDrawable;

    public DrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    /*
     * Overriding this allows us to have a WeakReference to the cached Drawable.
     * Otherwise, we have no way of saving a WeakReference.
     * The code here is similar to ImageSpan, with this difference:
     *
     * It will use a cached Drawable if one is retrievable from the WeakReference
     */

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable tempDrawable = null;
        if (this.cachedDrawable != null) {
            tempDrawable = this.cachedDrawable.get();
        }

        if (tempDrawable == null) {
            tempDrawable = getDrawable();

            /*
                Keep a new WeakReference when there is no cached Drawable
             */
            this.cachedDrawable = new WeakReference<Drawable>(tempDrawable);
        }

        // Saving and restoring keeps the translation from affecting later text drawing.
        canvas.save();
        // Example: top 0 and bottom 40 with a drawable bounds bottom of 20 translates down by 10.
        int transY = top + (bottom - top - tempDrawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        tempDrawable.draw(canvas);
        canvas.restore();
    }
}
