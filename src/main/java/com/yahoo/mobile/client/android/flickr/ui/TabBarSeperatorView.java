/*
 * A divider view that fills its whole area with the indicator colour, then draws with the
 * selected-indicator colour a rectangle starting at the top edge or at the left edge. Styleable
 * attribute 0 picks top (true) or left (default).
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.R;

public class TabBarSeperatorView extends View {

    /**
     * Paint object for this view.
     */
    private final Paint paint = new Paint();

    /**
     * Show top vs left line.
     */
    private boolean showTopLine = false;

    /**
     * indicator color.
     */
    private final int indicatorColor;

    /**
     * Selected indicator color.
     */
    private final int selectedIndicatorColor;

    public TabBarSeperatorView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // The attribute array is recycled right after reading, as TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attributes, AppStyleables.TabBarSeperatorView, 0, 0);
        if (a != null) {
            showTopLine = a.getBoolean(0, false);
            a.recycle();
        }

        paint.setAntiAlias(true);

        indicatorColor = getResources().getColor(R.color.navigation_indicator);
        selectedIndicatorColor = getResources().getColor(R.color.navigation_indicator_selected);
    }

    /**
     * Takes the spec sizes as they are, whatever the spec mode, so the parent alone decides the
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is shared between both draws, so its colour is set again before each one.
        paint.setColor(indicatorColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        paint.setColor(selectedIndicatorColor);
        if (showTopLine) {
            canvas.drawRect(0, 0, canvas.getWidth(), 0.0f, paint);
        } else {

            canvas.drawRect(0, 0, 0, canvas.getHeight(), paint);
        }
    }
}
