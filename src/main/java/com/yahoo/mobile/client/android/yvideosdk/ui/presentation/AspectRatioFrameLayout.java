/*
 * Measures as a normal FrameLayout, then, once a nonzero width-to-height ratio is set, measures
 * again with exact sizes taken from whichever side is constrained. The other side is either kept,
 * when it is exact, or derived from the ratio. setAspectRatio asks for a new layout only when the
 * ratio really changes.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that resizes its child to a configured aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;

    /**
     * {@link FrameLayout#FrameLayout(android.content.Context)}.
     */
    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    /**
     * {@link FrameLayout#FrameLayout(Context, AttributeSet)}.
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the aspect ratio that this {@link AspectRatioFrameLayout} should
     *   enforce on its children.
     *
     */
    public final void setAspectRatio(float widthHeightRatio) {
        // Skips requestLayout when the value is unchanged, so repeated calls with the same ratio
        // cost no layout pass.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives valid measured dimensions for the early returns below (ratio
        // unset, or both sides unspecified).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio == 0) {
            // Aspect ratio not set.
            return;
        }

        int width;
        int height;
        // A width that is AT_MOST or EXACTLY drives the size. With an inexact height, height =
        // width / ratio, e.g. 1280 / (16/9) gives 720. That derived height is not bounded by an
        // AT_MOST height spec.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // 宽 + 高
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // 宽已知，按比例计算高度
                height = (int) (width / aspectRatio);
            }
        } else {
            // The width is unspecified from here on, so height must carry the size.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // 没有宽高，不要放置子元素
                return;
            }
            // 高 - 宽，测量高度，确定宽度
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                // For example, a height of 720 with a 16/9 ratio gives 1280; the cast truncates
                // any fraction.
                width = (int) (height * aspectRatio);
            }
        }
        // The second measure forces both derived sizes on the children as EXACTLY specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
