/*
 * Draws an animated spinner made of two arcs that start 180 degrees apart. Listeners and runnables
 * drive it by mutating its package-visible fields. A linear animator spins the whole body through
 * 360 degrees every 3500 ms and repeats forever. A 625 ms sweep set shrinks the arcs while
 * advancing them and thickening the stroke, then grows them back while thinning the stroke. When
 * the set ends, SweepEndListener folds the progress into the base angles and reposts the sweep on
 * the main handler, unless stopRequested is set. start and stop are posted to that handler, so
 * their changes to shared state happen on the main thread.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Customizable Drawable which renders an animated spinner
 */
public final class SpinnerDrawable extends Drawable implements Animatable {

  /**
   * Shared with the stroke listeners, which apply this curve again to the animated fraction when
   * they compute stroke width.
   */
  static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
  private static final Interpolator linearInterpolator = new LinearInterpolator();
  private Resources resources;
  private RectF bounds;

  /**
   * Mutated by the stroke listeners during animation, and reset to the minimum width when a stop
   * ends the sweep.
   */
  Paint paint;
  int minStrokeWidth;
  int maxStrokeWidth;
  /**
   * Arc length in degrees. It is written by the stroke listeners and ranges between 1 and 160.
   */
  float sweepAngle;

  float baseAngle; // start angle of the first arc
  float phaseAngle; // start angle of the second arc
  float arcOffset; // the current drawing offset of both arcs

  /**
   * Final so the runnables and the end listener always refer to the same set.
   */
  final AnimatorSet sweepAnimator;
  float rotation = 0f; //  the current rotation in degrees

  /**
   * Bound to the main looper, so posted start, stop and repeat steps all run on the UI thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  Runnable repeatRunnable = new StartSweepRunnable(this);
  /**
   * Set by StopRunnable before it ends the sweep, so SweepEndListener sees it and does not repost
   * repeatRunnable.
   */
  boolean stopRequested;

  ValueAnimator rotateAnimator;

  public SpinnerDrawable(Context context) {
    super();

    // The arcs begin half a turn apart, at -180 and 0 degrees, and keep that gap because every
    // angle change is applied to both.
    this.baseAngle = -180f; //  the first arc starts opposite the second one
    this.phaseAngle = 0f;
    this.resources = context.getResources();
    this.minStrokeWidth = resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_min_stroke_width);
    this.maxStrokeWidth = resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_max_stroke_width);


    // Set up the paint with all necessary attributes
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(resources.getColor(R.color.yahoo_account_fuji_spinner_blue));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(minStrokeWidth);

    //  init spinner arc animations
    ValueAnimator animIn = ValueAnimator.ofFloat(160f, 1f);
    animIn.setInterpolator(accelerateInterpolator);
    animIn.addUpdateListener(new StrokeGrowListener(this));

    // Grows the arc back from 1 to 160 degrees while the shrink listener thins the stroke.
    ValueAnimator animOut = ValueAnimator.ofFloat(1f, 160f);
    animOut.setInterpolator(accelerateInterpolator);
    animOut.addUpdateListener(new StrokeShrinkListener(this));

    ValueAnimator animSpin = new ValueAnimator();
    // Moves both arcs forward by up to 160 degrees through arcOffset.
    animSpin = ValueAnimator.ofFloat(0f, 160f);
    animSpin.setInterpolator(accelerateInterpolator);
    animSpin.addUpdateListener(new SweepListener(this));

    ValueAnimator animRotate = new ValueAnimator();
    animRotate = ValueAnimator.ofFloat(0f, 360f);
    animRotate.setInterpolator(linearInterpolator);
    animRotate.setDuration(3500);
    animRotate.setRepeatCount(ValueAnimator.INFINITE);
    animRotate.setRepeatMode(ValueAnimator.RESTART);
    animRotate.addUpdateListener(new RotationListener(this));
    rotateAnimator = animRotate;

    // construct the sweep animation
    sweepAnimator = new AnimatorSet();
    // With AnimatorSet's builder, animIn and animSpin start together and animOut starts only after
    // both have ended. The arcs therefore advance by 160 degrees and then stay at that offset
    // while they regrow.
    sweepAnimator.play(animOut).after(animIn).after(animSpin);
    // The duration applies to each child, so one sweep cycle takes 625 + 625 = 1250 ms.
    sweepAnimator.setDuration(625);
    // At the end of each cycle both start angles grow by 160 and arcOffset returns to 0, so the
    // arcs stay where they were. For example, baseAngle -180 plus offset 160 becomes baseAngle -20
    // plus offset 0.
    sweepAnimator.addListener(new SweepEndListener(this));
  }

  @Override
  public void draw(Canvas canvas) {
    //  paint two arcs, offset by base and phase angle,
    //  moved by the animated rotation and arc offset
    canvas.drawArc(bounds, baseAngle + rotation + arcOffset, sweepAngle, false, paint);
    canvas.drawArc(bounds, phaseAngle + rotation + arcOffset, sweepAngle, false, paint);
    // Invalidating on every draw requests the next frame straight away, which keeps the spinner
    // repainting even though the animators never call invalidateSelf.
    invalidateSelf();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public int getAlpha() {
    return paint.getAlpha();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getIntrinsicWidth() {
    // The default spinner size from resources; onBoundsChange scales stroke widths relative to
    // this width.
    return resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_default_size);
  }

  @Override
  public int getIntrinsicHeight() {
    return resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_default_size);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    int w = bounds.width();
    int h = bounds.height();

    // Stroke widths scale with the actual width. Bounds twice the intrinsic width double both the
    // minimum and the maximum stroke.
    minStrokeWidth =
        (int) (resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_min_stroke_width) *
            (w / (float) this.getIntrinsicWidth()));
    maxStrokeWidth =
        (int) (resources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_max_stroke_width) *
            (w / (float) this.getIntrinsicWidth()));

    // Insets the arc rectangle by half the maximum stroke, rounded up, so the thickest stroke is
    // not clipped. A maximum of 7 gives an inset of 4.
    int offset = (maxStrokeWidth + 1) / 2;
    this.bounds = new RectF(offset, offset, w - offset, h - offset);
  }

  @Override
  public void start() {
    // Posted rather than run directly, so calls from any thread touch the animators on the main
    // looper.
    handler.post(new RestartRunnable(this));
  }

  @Override
  public void stop() {
    // Also posted, so a stop queued after a start is processed after it, in order, on the main
    // looper.
    handler.post(new StopRunnable(this));

  }

  @Override
  public boolean isRunning() {
    // Reflects only the sweep set, not the rotation animator.
    return sweepAnimator.isRunning();
  }

  @Override
  public int getOpacity() {
    // The arcs cover only part of the bounds, so the drawable reports itself as translucent.
    return PixelFormat.TRANSLUCENT;
  }

}
