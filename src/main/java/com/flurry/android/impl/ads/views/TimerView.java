/*
 * Draws a countdown badge: a TextView shows the remaining count over a translucent black circle,
 * with a white arc whose length follows the remaining time. setTimerDurationInMillis sets the
 * degrees per second, and refreshTimerView then rebuilds both the background and the text. Both
 * updates are posted to FlurryCore's main handler. Only the sized constructor creates the
 * TextView; after the no-argument constructor, refreshTimerView does nothing and getView returns
 * null.
 */
package com.flurry.android.impl.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.DeviceScreenUtil;

public class TimerView {
    /**
     * -90 degrees is the top of the circle, because Android measures angles clockwise from the
     * positive x axis.
     */
    private final float kStartAngle = -90.0f;

    private Path kPath = null;
    private PathShape kPathShape = null;
    private ShapeDrawable kShapeDrawable = null;

    TextView kTimerView = null;

    private int kRadius = 0;
    /**
     * Degrees of arc per remaining second. It stays 0 until setTimerDurationInMillis runs, so
     * until then every arc is 1 degree long.
     */
    private float kStepAngle = 0;
    private RectF kCircle = null;
    /**
     * Static, so each constructor call overwrites the padding and stroke width for every TimerView
     * instance.
     */
    private static int kPadding;
    private static int kStrokeSize;

    public TimerView() {
        kPadding = 3;
        kStrokeSize = 1;
    }

    public TimerView(Context context, int kTimerWidth, int kTimerHeight) {
        // Converts dp values to pixels, whereas the no-argument constructor uses fixed pixel
        // values.
        kPadding = DeviceScreenUtil.dpToPx(2);
        kStrokeSize = DeviceScreenUtil.dpToPx(1);

        kRadius = getTimerCircleRadius(kTimerWidth, kTimerHeight);
        createTimerView(context);
    }

    /**
     * Half of the smaller side, so a 40 by 30 timer gets a radius of 15.
     */
    private int getTimerCircleRadius(int width, int height) {
        return (width < height) ? width / 2 : height / 2;
    }

    private void createTimerView(Context context) {
        kTimerView = new TextView(context);
        kTimerView.setTextColor(Color.WHITE);
        kTimerView.setTypeface(Typeface.MONOSPACE);
        kTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        kTimerView.setGravity(Gravity.CENTER);
    }

    public void refreshTimerView(int remainingTime) {
        // Null only when built with the no-argument constructor; the call is then ignored.
        if (kTimerView != null) {
            refreshBackgroundImage(remainingTime);
            refreshTimerText(remainingTime);
        }
    }

    private void refreshBackgroundImage(final int remainingTime) {
        FlurryCore.getInstance().postOnMainHandler(new Runnable() {
            @Override
            public void run() {
                setBackgroundImage(remainingTime);
            }
        });
    }

    private void refreshTimerText(final int remainingTime) {
        FlurryCore.getInstance().postOnMainHandler(new Runnable() {
            @Override
            public void run() {
                kTimerView.setText(String.valueOf(remainingTime));
            }
        });
    }

    @SuppressLint("NewApi")
    final void setBackgroundImage(final int remainingTime) {
        Drawable bgImage = createBackgroundDrawable(remainingTime);

        if (Build.VERSION.SDK_INT >= 16) {
            kTimerView.setBackground(bgImage);
        } else {
            kTimerView.setBackgroundDrawable(bgImage);
        }
    }

    public Drawable createBackgroundDrawable(int remainingTime) {
        // Builds new path, shape and drawable objects on every call rather than reusing the
        // previous ones.
        kCircle = new RectF();
        // add additional padding between the circle and the shape
        kCircle.set(kPadding, kPadding, kRadius - kPadding, kRadius - kPadding - 0);

        // prepare to draw arc
        kPath = new Path();

        // Calculate arc angle to be subtended
        float sweepAngle = ((-remainingTime) * kStepAngle) + 1.0f;
        // With a 10,000 ms duration, kStepAngle is 36, so 3 seconds left gives a sweep of -3 × 36
        // + 1 = -107 degrees. A negative sweep draws counterclockwise from the top. At 0 seconds
        // left the sweep is 1 degree.
        kPath.arcTo(kCircle, kStartAngle, sweepAngle, false);

        // PathShape scales the path from a kRadius by kRadius space to whatever bounds the
        // drawable is given.
        kPathShape = new PathShape(kPath, kRadius, kRadius);
        kShapeDrawable = new ShapeDrawable(kPathShape);

        kShapeDrawable.setIntrinsicHeight(kRadius * 2);
        kShapeDrawable.setIntrinsicWidth(kRadius * 2);

        kShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        kShapeDrawable.getPaint().setColor(Color.WHITE);
        kShapeDrawable.getPaint().setStrokeWidth(kStrokeSize);
        kShapeDrawable.getPaint().setAntiAlias(true);

        GradientDrawable circle = new GradientDrawable();
        circle.setColor(Color.BLACK);
        circle.setShape(GradientDrawable.OVAL);
        // An alpha of 178 out of 255 keeps the black backing circle partly transparent.
        circle.setAlpha(178);

        // LayerDrawable draws its layers in array order, so the arc sits on top of the circle.
        Drawable[] drawables = {circle, kShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        return layerDrawable;
    }

    public void setTimerDurationInMillis(final int timerDurationInMillis) {
        // Integer division, so 10,500 ms becomes 10 seconds and 36 degrees per second.
        int timerDuration = timerDurationInMillis/1000;
        kStepAngle = 360.0f / timerDuration ;

        // Redraws the background once through the main handler after the step angle changes.
        FlurryCore.getInstance().postOnMainHandler(new Runnable() {
            @Override
            public void run() {
                setBackgroundImage(timerDurationInMillis);
            }
        });
    }

    public View getView() {
        return kTimerView;
    }

}
