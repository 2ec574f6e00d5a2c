package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * View to clip user provided avatar images provided edit box view. A circle transparent view
 * that is clipped using a rectangle view.
 *
 */
public class AvatarClipView extends View {

    // default background color drawn around the clip circle
    private int backgroundColor;

    // we use another color to draw a circle ring above the background
    private int ringColor;

    // paint to draw background behind the clip
    private Paint backgroundPaint;

    // the inner radius of our circle to draw
    private float ringRadius;

    // the stroke width of our circle to draw
    private float ringStrokeWidth;

    // paint to draw circle
    private Paint ringPaint;

    // halo width
    private float haloWidth;

    /**
     * The ring radius and halo width are set only in onSizeChanged, so nothing meaningful is drawn
     * before the first layout.
     */
    public AvatarClipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = getResources().getColor(R.color.avatar_clip_view_default_background);
        ringColor = getResources().getColor(R.color.avatar_clip_view_default_ring);
        ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.avatar_clip_view_ring_stroke_width);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        // Calls the override below, which tints the halo paint instead of the view background.
        setBackgroundColor(backgroundColor);

        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(ringStrokeWidth);
        this.ringPaint.setColor(ringColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the view's diagonal, the distance from the center to a corner.
        final int haloRadius = (int) Math.sqrt(Math.pow(w / 2f, 2) + Math.pow(h / 2f, 2));

        ringRadius = (Math.min(w, h) / 2f) - (ringStrokeWidth / 2.0f);
        haloWidth = haloRadius - ringRadius;

        // A stroke centered at ringRadius + halo/2 with this width reaches from the ring out to
        // the corners and covers everything outside the circle.
        backgroundPaint.setStrokeWidth(haloWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float x = this.getWidth() / 2f;
        final float y = this.getHeight() / 2f;

        canvas.drawCircle(x, y, ringRadius + haloWidth / 2f, backgroundPaint);
        canvas.drawCircle(x, y, ringRadius, ringPaint);
    }
}
