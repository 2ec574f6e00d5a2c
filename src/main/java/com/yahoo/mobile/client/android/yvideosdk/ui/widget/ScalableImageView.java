/*
 * An image view, fixed to FIT_XY when constructed, whose measured size comes from
 * ScaleTypeMapper.computeDimensions. That call is given the drawable's intrinsic size and the
 * aspect limit, and setAspectLimit triggers a new layout when the limit changes.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extends {@link ImageView} to size itself from its drawable and a configurable scale mode.
 */
public class ScalableImageView extends AppCompatImageView {

    /** Aspect ratio limiter. */
    private int aspectLimit;

    public ScalableImageView(Context context) {
        super(context);
        // FIT_XY stretches the drawable to whatever size onMeasure picks, so the mapper alone
        // decides proportions.
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Passes any scale type to the base class, so callers can replace the FIT_XY set in the
        // constructors.
        super.setScaleType(scaleType);
    }

    public final void setAspectLimit(int aspectLimit) {
        // An unchanged limit causes no layout pass.
        if (this.aspectLimit != aspectLimit) {
            this.aspectLimit = aspectLimit;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first, but its result is always replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Compute the extracted size.
        Drawable drawable = getDrawable();
        // A missing drawable gives 0x0 content; intrinsic sizes of -1 from size-less drawables
        // pass through to the mapper unchanged.
        int contentWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int contentHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        int[] dimensions = ScaleTypeMapper.computeDimensions(
                this,
                widthMeasureSpec, heightMeasureSpec,
                contentWidth, contentHeight,
                aspectLimit);

        // Set the image dimensions.
        setMeasuredDimension(dimensions[0], dimensions[1]);
    }
}
