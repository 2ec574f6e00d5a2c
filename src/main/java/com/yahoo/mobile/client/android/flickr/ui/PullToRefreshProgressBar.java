/*
 * Draws a thin pull-to-refresh bar in one of two modes: while indeterminate, six equal segments
 * slide to the right; otherwise one block centered horizontally whose width is the progress
 * fraction of the view width. The overridden invalidate steps the animation by the time since its
 * previous call and schedules the next frame, so every redraw request also advances the state.
 * startIndeterminate, stopIndeterminate, setProgress and resetPull change the mode or the target
 * and then invalidate.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Progress view that can be used by pull to refresh functionality. Displays a "6-chunk" moving
 * progress bar while indeterminate, otherwise a bar filled from the center outward depending on
 * the progress.
 */
public class PullToRefreshProgressBar extends View {

    private final int barColor;

    private final Paint paint = new Paint();

    private float progress;
    private float targetProgress;

    private int segmentWidth;
    private int stripeOffset;

    private long lastFrameTime;

    private boolean indeterminate;

    public PullToRefreshProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);

        barColor = getResources().getColor(R.color.camera_roll_background_darker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                             MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Six segments, each followed by a 15px gap
        segmentWidth = (w - 90) / 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(barColor);
        if (indeterminate) {
            // Segments moving along the bar while refreshing
            int cursor = stripeOffset;
            // The area left of the first segment is filled up to one gap before it, so a 15 px
            // hole always precedes the leading segment. Example: width 390 gives segmentWidth 50
            // and a 65 px period; at stripeOffset 40 the fill spans 0 to 25 and segments start at
            // 40, 105 and 170.
            if (stripeOffset > (3 * 5)) {
                canvas.drawRect(0, 0, stripeOffset - (3 * 5), canvas.getHeight(), paint);
            }
            for (int i = 0; i < 6; i++) {
                canvas.drawRect(cursor, 0, segmentWidth + cursor, canvas.getHeight(), paint);
                cursor += segmentWidth + (3 * 5);
            }
        } else {
            if (progress != 0) {
                // Example: width 400 and progress 0.5 give a 200 px block from 100 to 300, so the
                // bar grows outward from the center.
                float adjWidth = getWidth() * progress;
                float leftEdge = (getWidth() - adjWidth) / 2f;
                canvas.drawRect(leftEdge, 0, leftEdge + adjWidth, canvas.getHeight(), paint);
            }
        }

    }

    @Override
    public void invalidate() {

        long dt = SystemClock.elapsedRealtime() - lastFrameTime;
        lastFrameTime = SystemClock.elapsedRealtime();

        if (indeterminate) {
            // The stripe moves dt × 8 / 15 pixels, e.g. 8 px for a 15 ms frame, and wraps at one
            // segment plus its gap, where the pattern repeats, so the offset stays in [0,
            // segmentWidth + 15).
            stripeOffset += (int) (dt << 3) / 15;
            stripeOffset = stripeOffset % (segmentWidth + (3 * 5));
            // This schedules another invalidate on the next animation frame, which keeps the
            // stripe moving until stopIndeterminate clears the flag.
            postInvalidateOnAnimation();
        } else {
            int adjust = (int) (dt << 3) / 15;
            // Progress moves toward targetProgress by the same step but is clamped at the target,
            // and frames are requested only while the two still differ.
            if (progress > targetProgress) {
                progress = Math.max(progress - adjust, targetProgress);
            } else if (progress < targetProgress) {
                progress = Math.min(progress + adjust, targetProgress);
            }

            if (progress != targetProgress) {
                postInvalidateOnAnimation();
            }
        }

        super.invalidate();
    }

    public final void startIndeterminate() {
        indeterminate = true;
        // The frame clock is reset so the first step counts only the time since starting, not
        // since an earlier animation.
        lastFrameTime = SystemClock.elapsedRealtime();
        invalidate();
    }

    public final void stopIndeterminate() {
        indeterminate = false;
        invalidate();
    }

    public final void setProgress(float targetProgress) {
        // Both values are set, so the bar jumps to the new fraction rather than easing toward it.
        progress = targetProgress;
        this.targetProgress = targetProgress;
        invalidate();
    }

    /** Back to the state before a pull: no spinning, no progress. */
    public final void resetPull() {
        // The flag is cleared before setProgress so the invalidate inside it takes the determinate
        // branch; with progress 0, onDraw then draws nothing.
        indeterminate = false;
        setProgress(0f);
    }
}
