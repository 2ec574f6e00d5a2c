/*
 * A ListView that builds a ShadowDrawer from its context, passes it the XML attributes at
 * construction, and has it draw on the canvas after the list rows are drawn.
 */
package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A simple extension listview to make supporting the dropshadow assets easier.
 */
public class DropshadowListview extends ListView {
    private ShadowDrawer shadow;

    public DropshadowListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadow = new ShadowDrawer(getContext());
        // Both constructors create the drawer, so dispatchDraw can call it without a null check.
        shadow.loadAttributes(attrs);
    }
    public DropshadowListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadow = new ShadowDrawer(getContext());
        shadow.loadAttributes(attrs);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw, so the shadow is painted over the rows rather than under
        // them.
        shadow.draw(canvas);
    }
}
