/*
 * Draws an indeterminate progress spinner as two arcs, half a turn apart, whose length and stroke
 * width pulse while the whole figure turns. A looping rotation animator writes the shared rotation
 * field, and a two-phase animator set first shortens and then lengthens the arcs. Listener classes
 * write the animated values into this object's package-private fields, and draw reads them on
 * every frame. When a cycle ends, CycleEndListener moves both arc origins on by 160 degrees and,
 * unless a stop was requested, posts a restart to the main-thread handler, which start and stop
 * also use.
 */
package com.yahoo.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The spinning circle progress indicator.
 */
public final class FujiProgressDrawable extends Drawable implements Animatable {

    private Resources resources;

    /**
     * Shared by both arcs; the stroke listeners change its width on every frame.
     */
    Paint paint;
    AnimatorSet animatorSet;
    ValueAnimator rotationAnimator;
    /**
     * Pixel bounds for the stroke width, read from resources here and rescaled to the drawn width
     * in onBoundsChange.
     */
    int minStrokeWidth;
    int maxStrokeWidth;
    /**
     * Arc length in degrees, moved between 1 and 160 by the phase animators; offsetAngle shifts
     * both arc starts and drops back to 0 when a cycle ends.
     */
    float sweepAngle;
    float offsetAngle;

    static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private RectF arcBounds = new RectF();
    /**
     * rotation follows the 0-360 animator; baseRotation and sweepStart are the two arcs' origins,
     * which stay 180 degrees apart because each gains 160 per cycle.
     */
    float rotation = 0;
    float baseRotation = -180;
    float sweepStart = 0;
    /**
     * Read by CycleEndListener: when set, the set is not restarted and the stroke is left at its
     * thinnest.
     */
    boolean stopRequested;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable restartRunnable = new AnimationStarter(FujiProgressDrawable.this);

    /**
     * Instantiates
     *
     * @param context the context
     * @param view    the view that has the progress drawable.
     */
    public FujiProgressDrawable(@NonNull Context context, @SuppressWarnings("unused") @NonNull View view) {

        // Get resources for the view.
        resources = context.getResources();

        // Set default stroke widths from resources.
        minStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_min_stroke_width);
        maxStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_max_stroke_width);

        // Initialize the stroke paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.fuji_grey4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(minStrokeWidth);

        // Phase one runs with sweepOffset at the same eased fraction i, so the arc end is (160 -
        // 159i) + 160i = 160 + i and barely moves while the start catches up.
        ValueAnimator growAnimator = ValueAnimator.ofFloat(160, 1);
        growAnimator.setInterpolator(accelerateInterpolator);
        growAnimator.addUpdateListener(new StrokeGrowListener(this));

        // Phase two starts with the offset held at 160 and regrows the arc from 1 to 160 degrees
        // while the stroke thins back.
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1, 160);
        shrinkAnimator.setInterpolator(accelerateInterpolator);
        shrinkAnimator.addUpdateListener(new StrokeShrinkListener(this));

        ValueAnimator sweepOffset = ValueAnimator.ofFloat(0, 160);
        sweepOffset.setInterpolator(accelerateInterpolator);
        sweepOffset.addUpdateListener(new SweepOffsetListener(this));

        // One full turn every 3.5 seconds at constant speed, repeating without end, independent of
        // the phase set.
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setDuration(3500);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.addUpdateListener(new RotationListener(this));

        // shrinkAnimator is ordered after both growAnimator and sweepOffset, which start together;
        // the set's duration applies to each child, so one cycle lasts 1250 ms.
        animatorSet = new AnimatorSet();
        animatorSet.play(shrinkAnimator).after(growAnimator);
        animatorSet.play(shrinkAnimator).after(sweepOffset);
        animatorSet.setDuration(625);

        animatorSet.addListener(new CycleEndListener(this));
    }

    @Override
    public final void draw(Canvas canvas) {
        // Both arcs share rotation and offset; the second uses sweepStart instead of baseRotation.
        float actualRotation = 0;
        actualRotation += rotation;
        actualRotation += baseRotation;
        canvas.drawArc(arcBounds, actualRotation + offsetAngle, sweepAngle, false, paint);
        canvas.drawArc(arcBounds, rotation + sweepStart + offsetAngle, sweepAngle, false, paint);

        // Requests the next frame at once, so the arcs redraw continuously.
        invalidateSelf();
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    @Override
    public final int getIntrinsicHeight() {
        return resources.getDimensionPixelOffset(R.dimen.fuji_spinner_default_size);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        int newWidth = bounds.width();
        int defaultMinStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_min_stroke_width);
        // Scales by drawn width over intrinsic width: a 4 px default at intrinsic 48 px and width
        // 96 px gives 8 px.
        minStrokeWidth = (int) (defaultMinStrokeWidth * ((float) newWidth / getIntrinsicWidth()));
        int defaultMaxStrokeWidth = resources.getDimensionPixelOffset(R.dimen.fuji_spinner_max_stroke_width);
        maxStrokeWidth = (int) (defaultMaxStrokeWidth * ((float) newWidth / getIntrinsicWidth()));
        // Half the thickest stroke, rounded up, keeps the stroke inside the bounds: a 9 px maximum
        // gives an inset of 5.
        int inset = (maxStrokeWidth + 1) / 2;
        arcBounds = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    public final void setSweepAngle(float angle) {
        // Eases a 0..1 fraction onto 0..160 degrees; 0.5 maps to 80 because the curve is symmetric
        // about its midpoint.
        sweepAngle = 160 * accelerateInterpolator.getInterpolation(angle);
    }

    public final void setOffsetAngle(float angle) {
        offsetAngle = 160 * accelerateInterpolator.getInterpolation(angle);
    }

    @Override
    public final void start() {
        // Only posts to the main looper, so the animators change state after this returns.
        handler.post(new AnimationRestarter(this));
    }

    @Override
    public final void stop() {
        handler.post(new AnimationStopper(this));
    }

    @Override
    public final boolean isRunning() {
        // Reflects the phase set only, not the rotation animator.
        return animatorSet.isRunning();
    }
}
