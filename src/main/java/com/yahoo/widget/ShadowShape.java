package com.yahoo.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;

/**
 * A shape for drawing a drop shadow using radial gradient.
 */
final class ShadowShape extends OvalShape {

    private Paint shadowPaint = new Paint();

    private RadialGradient gradient;

    private CircleImageView view;

    /** The diameter of the drawn circle. */
    private int shadowSize;

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Centres are integer-divided before widening to float. Example: width 49 gives 24.0.
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final float viewCenterX = viewWidth / 2;
        final float viewCenterY = viewHeight / 2;
        final float drawingRadius = shadowSize / 2;
        // The shadow circle is drawn first and extends shadowRadius beyond the filled circle drawn
        // over it.
        canvas.drawCircle(viewCenterX, viewCenterY, drawingRadius + view.shadowRadius, shadowPaint);
        canvas.drawCircle(viewCenterX, viewCenterY, drawingRadius, paint);
    }

    /**
     * Instantiates the shadow shape
     *
     * @param view        the view which is going to have drop shadow.
     * @param shadowRadius the shadow radius in DEVICE PIXEL
     * @param shadowSize  the diameter of the drawn circle in DEVICE PIXEL
     */
    public ShadowShape(@NonNull CircleImageView view, final int shadowRadius, final int shadowSize) {
        this.view = view;
        // The radius is stored on the view, and draw reads it back from there.
        this.view.shadowRadius = shadowRadius;
        this.shadowSize = shadowSize;
        // Partly transparent black fades to transparent over shadowRadius. CLAMP keeps the edge
        // color beyond that radius.
        this.gradient = new RadialGradient(this.shadowSize / 2,this.shadowSize / 2,
                this.view.shadowRadius,new int[]{0x3D000000,Color.TRANSPARENT},null, Shader.TileMode.CLAMP);
        shadowPaint.setShader(gradient);
    }


}
