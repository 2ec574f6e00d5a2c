/*
 * A LinearLayout that paints an optional shadow drawable across its top edge after drawing its
 * children, with the drawable and its height read from XML attributes.
 */
package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.android.flickr.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithShadow extends LinearLayout {
    private Drawable shadowDrawable;
    private int shadowHeight;

    public LinearLayoutWithShadow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.LinearLayoutWithShadow);
        this.shadowHeight = obtainStyledAttributes.getDimensionPixelSize(1, 0);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // Loaded only when both height and resource are nonzero; otherwise shadowDrawable stays
        // null and dispatchDraw and onLayout skip it.
        if (!(this.shadowHeight == 0 || resourceId == 0)) {
            this.shadowDrawable = context.getResources().getDrawable(resourceId);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children places the shadow over them.
        super.dispatchDraw(canvas);
        if (this.shadowDrawable != null) {
            canvas.save();
            canvas.translate(0.0f, 0.0f);
            this.shadowDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.shadowDrawable != null) {
            // Bounds are in the view's own coordinates: a layout from left 10 to right 330 gives
            // bounds 0, 0, 320, shadowHeight.
            this.shadowDrawable.setBounds(0, 0, right - left, this.shadowHeight);
        }
    }
}
