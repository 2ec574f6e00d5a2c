/*
 * Animates with a self-reposting Runnable: each tick moves the highlight to the next dot, redraws
 * and schedules the next tick FRAME_MS later, until animating is cleared or the stopAt deadline
 * passes. The many start and stop methods all lead to startDots and stop(boolean), and differ only
 * in whether they also show or hide the view. Drawing reads current and animating, so a stopped
 * view shows every dot fully opaque.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading indicator of the screens: a row of dots in the Flickr colours, one of them
 * highlighted in turn while the view animates. A timeout given to {@link #startDots(long)} or
 * {@link #setTimeout(long)} stops and hides the dots when the load takes longer.
 */
public class FlickrDotsView extends View {

    private static final int DOT_COUNT = 3;
    /**
     * Three dots advanced every 300 ms make one full cycle take 900 ms.
     */
    private static final long FRAME_MS = 300L;
    private static final int[] COLORS = {0xFF0063DC, 0xFFFF0084, 0xFF0063DC};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int current;
    private boolean animating;
    /**
     * Wall-clock time at which the dots stop and hide; 0 means there is no deadline.
     */
    private long stopAt;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            // The deadline is checked only on ticks, so hiding can come up to FRAME_MS late.
            if (stopAt > 0 && System.currentTimeMillis() >= stopAt) {
                stop(true);
                return;
            }
            // Wraps to the first dot after the last: 2 becomes 0.
            current = (current + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public FlickrDotsView(Context context) {
        this(context, null);
    }

    public FlickrDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Starts the dots; they stop and hide by themselves after timeoutMs. */
    public final void startDots(long timeoutMs) {
        // A zero or negative timeout means no deadline; each call replaces the previous deadline.
        stopAt = timeoutMs > 0 ? System.currentTimeMillis() + timeoutMs : 0;
        begin();
    }

    public final void setTimeout(long timeoutMs) {
        // Restarts the animation as well as setting the deadline.
        startDots(timeoutMs);
    }

    /**
     * start and startAnimating leave the visibility as it is; startAnimation, startLoading and
     * show also make the view visible.
     */
    public final void start() {
        startDots(0);
    }

    public final void startAnimating() {
        startDots(0);
    }

    public final void startAnimation() {
        setVisibility(VISIBLE);
        startDots(0);
    }

    public final void startLoading() {
        setVisibility(VISIBLE);
        startDots(0);
    }

    /**
     * stop, stopDots, stopAnimating and stopAnimation keep the view visible; stopLoading and hide
     * also hide it.
     */
    public final void stop() {
        stop(false);
    }

    /** Stops the dots, and hides the view as well when hide is set. */
    public final void stop(boolean hide) {
        animating = false;
        stopAt = 0;
        // Dropping the queued tick ends the chain, so no further frame runs.
        removeCallbacks(frame);
        if (hide) {
            setVisibility(GONE);
        }
        invalidate();
    }

    public final void stopDots() {
        stop(false);
    }

    public final void stopAnimating() {
        stop(false);
    }

    public final void stopAnimation() {
        stop(false);
    }

    public final void stopAnimation(boolean hide) {
        stop(hide);
    }

    public final void stopLoading() {
        stop(true);
    }

    public final void stopLoading(boolean hide) {
        stop(hide);
    }

    public final void reset() {
        // A running animation continues from the first dot.
        current = 0;
        invalidate();
    }

    public final void resetDots() {
        reset();
    }

    public final void show() {
        setVisibility(VISIBLE);
        startDots(0);
    }

    public final void hide() {
        stop(true);
    }

    public final void hide(boolean reset) {
        // The reset comes after hiding, so the view reappears with the first dot highlighted.
        stop(true);
        if (reset) {
            reset();
        }
    }

    public final boolean isAnimating() {
        return animating;
    }

    private void begin() {
        // Removing any queued tick first keeps repeated starts from running two chains, which
        // would double the speed.
        removeCallbacks(frame);
        animating = true;
        // The first advance comes one frame after the start, so the current dot stays highlighted
        // for a full frame.
        postDelayed(frame, FRAME_MS);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued tick is dropped; animating and the deadline are left as they were.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is five dot widths across, three dots and two gaps, and one dot high: at
        // density 2 a dot is 16 px, giving 80 by 16 before padding. resolveSize lets the parent's
        // spec override it.
        int dot = (int) (8 * density);
        int width = resolveSize(dot * (DOT_COUNT * 2 - 1) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * density;
        // Centres lie four radii apart, leaving a gap of two radii between dots, and startX
        // centres the row: width 48 at density 1 gives step 16 and startX = (48 - 32) / 2 = 8.
        float step = radius * 4;
        float startX = (getWidth() - step * (DOT_COUNT - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // setColor also sets the alpha, so the alpha must come after it; while animating,
            // every dot except current is dimmed to 90 of 255.
            paint.setAlpha(animating && i != current ? 90 : 255);
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
    }
}
