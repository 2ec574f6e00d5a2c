/*
 * Draws a circular avatar with a progress arc and a two-dot bounce animation around it.
 * setProgress turns a 0 to 1 fraction into the arc's sweep, and onDraw layers arc and avatar in
 * the order arcFirst picks. In scaled mode the arc becomes a filled dot and the avatar can become
 * a second dot, each shifted sideways by shiftX in opposite directions. startBounce and
 * animateReset hand this view to animation listeners; drawing reads shiftX, sweepAngle, the two
 * scales and the scaled, showDots and arcFirst flags, all package-visible.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.DecelerateAccelerateInterpolator;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;

/**
 * Custom img view which is basically an image with a circular progress bar around it.
 */
public class AvatarPullToRefreshProgressView extends FlickrCircularImageView {
	/**
	 * Covers the whole view, set in onSizeChanged; both arc and dot ovals are drawn into it.
	 */
	private final RectF arcBounds = new RectF();
	private final Paint strokePaint;
	private final Paint leftDotPaint;
	private final Paint rightDotPaint;
	/**
	 * Five dp in pixels; at density 2 this is 10 px.
	 */
	private final float dotSpacing;

	/**
	 * Horizontal offset in pixels: the arc or left dot moves by -shiftX, the avatar or right dot
	 * by +shiftX.
	 */
	int shiftX;
	/**
	 * Degrees clockwise from the top.
	 */
	float sweepAngle;
	float normalScale = 1f;
	float expandedScale = 1.1f;
	boolean arcFirst = true;

	/** if scaled, the arc is not drawn as normal. Instead, a filled oval is drawn in its place */
	boolean scaled = false;
	/** if scaled, also draw a contrasting filled oval instead of the normal bitmap */
	boolean showDots = false;

	public AvatarPullToRefreshProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(getResources().getColor(R.color.flickr_dots_view_left_default));

		leftDotPaint = new Paint();
		leftDotPaint.setAntiAlias(true);
		leftDotPaint.setStyle(Paint.Style.FILL);
		leftDotPaint.setColor(getResources().getColor(R.color.flickr_dots_view_left_default));

		rightDotPaint = new Paint();
		rightDotPaint.setAntiAlias(true);
		rightDotPaint.setStyle(Paint.Style.FILL);
		rightDotPaint.setColor(getResources().getColor(R.color.flickr_dots_view_right_default));
		dotSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		arcBounds.set(0, 0, w, h);
		// Ten percent of the width: a 100 px view gets a 10 px stroke.
		strokePaint.setStrokeWidth(w * 0.100000024f);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Before KitKat, the parent is also invalidated over the view's bounds widened by shiftX
		// and the stroke width; left 100, shiftX 20, stroke 10 gives 70.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && getParent() instanceof ViewGroup) {
			int left = (int) Math.floor(getLeft() - shiftX - strokePaint.getStrokeWidth());
			int top = (int) Math.floor(getTop() - strokePaint.getStrokeWidth());
			int right = (int) Math.ceil(getRight() + shiftX + strokePaint.getStrokeWidth());
			int bottom = (int) Math.ceil(getBottom() + strokePaint.getStrokeWidth());
			((ViewGroup) getParent()).invalidate(left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);
		if (arcFirst) {
			drawArc(canvas);
			drawAvatar(canvas);
		} else {
			drawAvatar(canvas);
			drawArc(canvas);
		}
	}

	private void drawArc(Canvas canvas) {
		if (scaled) {  // then just draw a circle
			// draw a single filled dot
			canvas.save();
			canvas.scale(expandedScale, expandedScale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			// Translating after scaling moves in scaled units: shiftX 20 at scale 1.1 moves 22 px.
			canvas.translate(-shiftX, 0);
			canvas.drawOval(arcBounds, leftDotPaint);
			canvas.restore();
		} else {  // draw the normal arc
			// -90 starts at twelve o'clock; a sweep of 180 draws the right half.
			canvas.drawArc(arcBounds, -90, sweepAngle, false, strokePaint);
		}
	}

	@SuppressLint("WrongCall")
	private void drawAvatar(Canvas canvas) {
		if (scaled) {
			canvas.save();
			canvas.scale(normalScale, normalScale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.translate(shiftX, 0);
			if (showDots) {
				canvas.drawOval(arcBounds, rightDotPaint);
			} else {
				super.onDraw(canvas);
			}
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	public void setProgress(float p) {
		// A fraction of 0.25 gives 90 degrees.
		sweepAngle = p * 360;
		invalidate();
	}

	public void animateReset(float finalProgress, boolean animate) {
		// Runs from the current sweep down to 0 over 300 ms; the parameters are not read.
		ValueAnimator va = ValueAnimator.ofFloat(sweepAngle, 0);
		va.setDuration(300);
		va.addUpdateListener(new AvatarProgressUpdateListener(this));
		va.start();
	}

	public void startBounce(AnimationFinishCallback callback) {
		// Runs for the first second, decelerating.
		ValueAnimator sizeAnim = ValueAnimator.ofFloat(1f, 0.3f);
		sizeAnim.setDuration(1000);
		sizeAnim.setInterpolator(new DecelerateInterpolator());
		sizeAnim.addUpdateListener(new AvatarPullUpdateListener(this));
		sizeAnim.start();

		ValueAnimator clampSizeAnim = ValueAnimator.ofFloat(0.3f, 1f);
		clampSizeAnim.setDuration(1000);
		// Starts after 1.4 s, so it ends at 2.4 s, as the two bounce sets do.
		clampSizeAnim.setStartDelay(1400);
		clampSizeAnim.setInterpolator(new AccelerateInterpolator());
		clampSizeAnim.addUpdateListener(new AvatarClampUpdateListener(this));
		clampSizeAnim.start();

		// A 80 px wide view with 10 px spacing gives 50.
		int endCircX = Math.round(getWidth() / 2f + dotSpacing);
		AnimatorSet as1 = createBounceSet(endCircX, new AvatarRefreshListener(this));
		AnimatorSet as2 = createBounceSet(endCircX, new ProgressResetListener(this));

		AnimatorSet fullSet = new AnimatorSet();
		// Each set lasts 1200 ms, so the whole bounce takes 2400 ms before the callback's listener
		// sees the end.
		fullSet.playSequentially(as1, as2);
		fullSet.addListener(new RefreshAnimationEndListener(this, callback));
		fullSet.start();
	}

	private AnimatorSet createBounceSet(final int endCircX, AnimationFinishCallback callback) {
		// Shared by both animators
		RefreshOffsetUpdateListener refreshOffsetUpdateListener = new RefreshOffsetUpdateListener(this);

		// Goes out and back: 0 to 50 to 0 over 600 ms.
		ValueAnimator vaOut = ValueAnimator.ofInt(0, endCircX, 0);
		vaOut.setInterpolator(new DecelerateAccelerateInterpolator());
		vaOut.setDuration(600);
		vaOut.addUpdateListener(refreshOffsetUpdateListener);
		vaOut.addUpdateListener(new HalfwayUpdateListener(this));
		vaOut.addListener(new AnimationEndCallbackListener(this, callback));

		// Mirrors vaOut on the negative side.
		ValueAnimator vaIn = ValueAnimator.ofInt(0, -endCircX, 0);
		vaIn.setInterpolator(new DecelerateAccelerateInterpolator());
		vaIn.setDuration(600);
		vaIn.addUpdateListener(refreshOffsetUpdateListener);
		vaIn.addUpdateListener(new AvatarHalfwayListener(this));

		AnimatorSet as = new AnimatorSet();
		as.playSequentially(vaOut, vaIn);

		return as;
	}
}
