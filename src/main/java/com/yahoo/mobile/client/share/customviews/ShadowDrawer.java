/*
 * Loads a drawable and a height from the view's LinearLayoutWithShadow attributes and paints the
 * drawable as a strip at the top of a canvas. loadAttributes must run before draw; until it does,
 * or when either attribute is missing or zero, draw returns at once.
 */
package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.libs.customviews.R;

/**
 * Draws a drop shadow along the top edge of a view: the shadowDrawable layout attribute, stretched
 * across the view's width and shadowHeight high. Without both attributes nothing is drawn.
 */
final class ShadowDrawer {

    private final Context context;
    private Drawable shadowDrawable;
    private int shadowHeight;

    ShadowDrawer(Context context) {
        this.context = context;
    }

    void loadAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutWithShadow);
        shadowHeight = a.getDimensionPixelSize(R.styleable.LinearLayoutWithShadow_shadowHeight, 0);
        int resourceId = a.getResourceId(R.styleable.LinearLayoutWithShadow_shadowDrawable, 0);
        // The TypedArray is recycled once both values are read; the drawable is then loaded from
        // the resource id alone.
        a.recycle();
        shadowDrawable = (shadowHeight != 0 && resourceId != 0) ? context.getResources().getDrawable(resourceId) : null;
    }

    void draw(Canvas canvas) {
        if (shadowDrawable == null) {
            return;
        }
        // The bounds are set on every draw, so the strip follows the canvas width when the view is
        // resized.
        shadowDrawable.setBounds(0, 0, canvas.getWidth(), shadowHeight);
        shadowDrawable.draw(canvas);
    }
}
