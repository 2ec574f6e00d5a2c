/*
 * Vertical scrubber drawn as a column of notches against the right padding, with one notch
 * highlighted for the current progress. A tap, or a drag that starts mostly vertical, becomes a
 * position from 0 to 1. That position is snapped to steps a quarter of the touch slop apart and
 * reported to the listener. A runnable is posted to this view when a drag starts and another when
 * it ends. setProgress only redraws; it never notifies the listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yahoo.mobile.client.android.flickr.R;

public class CameraRollScrubberView extends View {
    private final RectF notchRect = new RectF();

    /**
     * Notch sizes in pixels read from dimension resources. The active notch uses activeNotchWidth,
     * and every other notch uses notchWidth.
     */
    private final int notchWidth;
    private final int activeNotchWidth;
    private final int notchHeight;
    private final int notchSpacing;

    private float downX, downY;

    private final ViewConfiguration viewConfiguration;

    /**
     * Set once a vertical drag starts, and cleared on up or cancel. It is package-visible, and the
     * posted runnables are handed this view.
     */
    boolean dragging;

    private final Paint selectedPaint;
    private final Paint notchPaint;

    private float progress;

    /**
     * Snap distance in pixels, a quarter of the scaled touch slop. With a slop of 16 px, positions
     * snap every 4 px.
     */
    private float snapStep;

    ScrubberListener listener;


    public CameraRollScrubberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();

        int notchColor = res.getColor(R.color.camera_roll_notch_color);
        int selectedNotchColor = res.getColor(R.color.camera_roll_notch_color_selected);
        notchWidth = res.getDimensionPixelOffset(R.dimen.camera_roll_scrubber_notch_size);
        activeNotchWidth = res.getDimensionPixelOffset(R.dimen.camera_roll_scrubber_notch_size_active);
        notchHeight = res.getDimensionPixelOffset(R.dimen.camera_roll_notch_height);
        notchSpacing = res.getDimensionPixelOffset(R.dimen.camera_roll_notch_spacing);

        viewConfiguration = ViewConfiguration.get(context);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedNotchColor);

        notchPaint = new Paint();
        notchPaint.setStyle(Paint.Style.FILL);
        notchPaint.setColor(notchColor);

        snapStep = viewConfiguration.getScaledTouchSlop() / 4.0f;
    }

    /**
     * Set the scroll position visually.
     *
     * @param progress Percentage through the list being scrolled.
     */
    public final void setProgress(final float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int areaHeight = getNotchAreaHeight();
        // Whole notch-plus-gap slots that fit. A leftover taller than one notch adds one more. For
        // example, with 4 px notches and 6 px gaps, 100 px gives 10 notches and 105 px gives 11.
        int visibleNotchCount = areaHeight / (notchHeight + notchSpacing);
        if (areaHeight % (notchHeight + notchSpacing) > notchHeight) {
            visibleNotchCount++;
        }

        // Progress 0 selects the top notch and 1 the bottom one. For example, 0.5 with 11 notches
        // gives round(5.0) = 5, the sixth notch.
        final int currentNotch = Math.round(progress * (visibleNotchCount - 1));

        for (int i = 0; i < visibleNotchCount; i++) {
            int right = getWidth() - getPaddingRight();
            final int top = i * (notchHeight + notchSpacing) + getPaddingTop();
            final int bottom = top + notchHeight;

            Paint paint;
            int left;
            if (i == currentNotch) {
                paint = selectedPaint;
                left = right - activeNotchWidth;
            } else {
                paint = notchPaint;
                // Inactive notches shift left by half the width difference, so they sit centred on
                // the wider active notch. For example, widths 12 and 8 shift by 2.
                right -= (activeNotchWidth - notchWidth) / 2;
                left = right - notchWidth;
            }

            notchRect.set(left, top, right, bottom);
            canvas.drawRect(notchRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending a drag clears the flag and defers notification. A plain up counts as a
                // tap that jumps to its position. A cancel that was not a drag does nothing.
                if (dragging) {
                    dragging = false;
                    // Notify on the next message rather than in this one
                    post(new ScrubberPositionRunnable(this));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    dispatchScrub(event);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(downX - event.getX());
                float dY = Math.abs(downY - event.getY());

                // A drag starts only when horizontal movement is under the touch slop and vertical
                // movement is past it. Once dragging, every move scrubs whatever its direction.
                if (dragging ||
                        (dX < viewConfiguration.getScaledTouchSlop() &&
                        dY > viewConfiguration.getScaledTouchSlop())) {

                    if (!dragging) {
                        dragging = true;
                        // Notify the start of scrubbing on the next message
                        post(new ScrubberPositionNotifier(this));
                    }
                    dispatchScrub(event);
                    invalidate();
                    return true;
                }

                // A move that has not started a drag is left unconsumed.
                return false;
        }
        // Other actions are not consumed here. getAction is unmasked, so pointer actions carrying
        // an index do not match the cases above.
        return false;
    }

    private void dispatchScrub(MotionEvent event) {
        final int areaHeight = getNotchAreaHeight();
        // The position is snapped to multiples of snapStep / areaHeight and clamped to 0..1. For
        // example, with area 200 and step 4, ts = 50, and dY 93 gives 0.465, then round(23.25) /
        // 50 = 0.46.
        float dY = event.getY() - getPaddingTop();
        float p = dY / areaHeight;
        float ts = areaHeight / snapStep;
        p = Math.round(p * ts) / ts;
        p = Math.min(1, Math.max(0, p));
        if (listener != null) {
            // dispatchScrub sees ACTION_UP only for a tap, so true marks a tap. Drag moves pass
            // false.
            listener.onScrubPositionChanged(p, event.getAction() == MotionEvent.ACTION_UP);
        }
    }

    private int getNotchAreaHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public final void setListener(ScrubberListener listener) {
        this.listener = listener;
    }
}
