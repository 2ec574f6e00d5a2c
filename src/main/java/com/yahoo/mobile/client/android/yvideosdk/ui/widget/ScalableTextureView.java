package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;

/**
 * Extends {@link TextureView} to size itself from the video size and a configurable scale mode,
 * and reports the video size to the nearest ancestor {@link VideoSizeListener}.
 */
public class ScalableTextureView extends TextureView {

    /** How we resize the view. */
    private int scaleMode = 4;

    /** Size of the underlying media. */
    private int viewWidth;

    /** Size of the underlying media. */
    private int viewHeight;

    private VideoSizeListener sizeListener;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setVideoSize(int width, int height) {
        // Negative sizes are clamped to 0.
        width = Math.max(0, width);
        height = Math.max(0, height);
        // When the dimensions do not change, don't notify or resize.
        if (viewWidth == width && viewHeight == height) {
            return;
        }
        // Otherwise update the media size.
        viewWidth = width;
        viewHeight = height;
        if (sizeListener != null) {
            // The listener is told about the new size before the relayout is requested.
            sizeListener.onVideoSizeChanged(viewWidth, viewHeight, 1);
        }
        requestLayout();
    }

    public final void setScaleMode(int scaleMode) {
        if (this.scaleMode != scaleMode) {
            this.scaleMode = scaleMode;
            requestLayout();
        }
    }

    /**
     * A listener attached after the size is known gets the current size at once, but only if both
     * sides are positive.
     */
    private void setSizeListener(VideoSizeListener listener) {
        sizeListener = listener;
        if (sizeListener != null && viewWidth > 0 && viewHeight > 0) {
            sizeListener.onVideoSizeChanged(viewWidth, viewHeight, 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scan our ancestors for size listeners.
        ViewParent ancestor = getParent();
        // Only the nearest ancestor that is a VideoSizeListener receives size reports.
        while (ancestor != null) {
            if (ancestor instanceof VideoSizeListener) {
                // We found one.
                setSizeListener((VideoSizeListener) ancestor);
                break;
            }
            // Try again.
            ancestor = ancestor.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener stops reports to a former parent after detaching.
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes from the video size and scale mode, not from the parent's specs
        // alone.
        int[] dimensions = ScaleTypeMapper.computeDimensions(
                this,
                widthMeasureSpec, heightMeasureSpec,
                viewWidth, viewHeight,
                scaleMode);
        setMeasuredDimension(dimensions[0], dimensions[1]);
    }

}
