/*
 * Circular image view whose background is a filled oval with a shadow. On Lollipop and later the
 * shadow comes from view elevation. Before that, a ShadowShape is drawn on a software layer, and
 * padding plus onMeasure reserve room for the shadow. setBackgroundColor tints that oval instead
 * of replacing it, and animation start and end events are forwarded to an optional listener.
 */
package com.yahoo.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private Animation.AnimationListener listener;
    int shadowRadius;

    // The color and radius arguments are not used; a fixed color and radius apply.
    public CircleImageView(Context context, int color, final float radius) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Sizes scale with screen density; at density 2 the diameter is 80 px, the vertical shadow
        // offset 3 px and shadowRadius 7 px, with no horizontal offset.
        int diameter = (int) (20f * density * 2f);
        int offset = (int) (1.75f * density);
        int x = (int) (0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable circle;
        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4f * density);
        } else {
            ShadowShape oval = new ShadowShape(this, shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // setShadowLayer on shapes needs a software layer to render, so the layer type is
            // switched before the shadow is set.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, x, offset, 0x1e000000);
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }
        circle.getPaint().setColor(0xFFFAFAFA);
        setBackgroundDrawable(circle);
    }

    private static boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            // Grows each dimension by twice shadowRadius to match the padding added on every side
            // in the constructor; at density 2 that is 14 px more width and height.
            setMeasuredDimension(getMeasuredWidth() + (shadowRadius << 1), getMeasuredHeight() + (shadowRadius << 1));
        }
    }

    public final void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the oval's paint rather than replacing the background; with any other
        // background the call does nothing.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }
}
