/*
 * A LinearLayout that builds a ShadowDrawer from its context, passes it the XML attributes at
 * construction, and has it draw on the canvas once the children have been drawn.
 */
package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A simple extension layout to make supporting the dropshadow assets easier.
 */
public class DropshadowLinearLayout extends LinearLayout {
    private ShadowDrawer shadow;

    public DropshadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadow = new ShadowDrawer(getContext());
        // Both constructors create the drawer, so dispatchDraw can call it without a null check.
        shadow.loadAttributes(attrs);
    }
    public DropshadowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadow = new ShadowDrawer(getContext());
        shadow.loadAttributes(attrs);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw, so the shadow is painted over the children rather than
        // under them.
        shadow.draw(canvas);
    }
}
