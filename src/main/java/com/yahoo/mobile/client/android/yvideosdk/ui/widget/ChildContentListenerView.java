package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Extends {@link FrameLayout} to allow for automatic child scaling and
 * external size listening.
 */
public class ChildContentListenerView extends FrameLayout implements VideoSizeListener {

    /** How big we want the video view to be. */
    private int aspectWidth = 16;

    /** How big we want the video view to be. */
    private int aspectHeight = 9;

    /** Used to track the state of video view aspect ratio. */
    private int aspectState;

    public ChildContentListenerView(Context context) {
        this(context, null);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes this view to the stored aspect, 16:9 by default, within the parent's specs.
        int[] scaleDimensions = ScaleTypeMapper.computeAspectDimensions(
                widthMeasureSpec, heightMeasureSpec,
                aspectWidth, aspectHeight);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(scaleDimensions[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(scaleDimensions[1], MeasureSpec.EXACTLY));
    }

    //
    // VideoSizeListener implementation.
    //

    @Override
    public final void onVideoSizeChanged(int aspectWidth, int aspectHeight, int sar) {
        // Sizing changes are ignored once the state is past 1.
        if (aspectState > 1) {
            // Once the state is past 1, video size reports no longer change the layout.
            return;
        }
        if (aspectWidth == 0 || aspectHeight == 0) {
            // Do not apply a useless ratio.
            return;
        }
        // We know there is some size information.
        aspectState = 1;
        // If we already have the right size, don't waste a layout.
        float currentRatio = (float) this.aspectWidth / this.aspectHeight;
        // Example: stored 16:9 is about 1.778; a 4:3 video is 1.333, a delta of 0.44, which
        // triggers a relayout.
        float newRatio = (float) aspectWidth / aspectHeight;
        float delta = Math.abs(currentRatio - newRatio);
        // The limit is an absolute ratio difference of 0.01, not a relative one.
        if (delta > 0.01f) { // Use 1% error bar to avoid layout churn.
            this.aspectHeight = aspectHeight;
            this.aspectWidth = aspectWidth;
            requestLayout();
        }
    }

}
