/*
 * Row of page dots sized from the available height, each dot one height wide with one height of
 * space between. At most maxVisibleDots are drawn. The first is filled and the others are rings,
 * and the dot in the last visible slot uses a second paint.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicator extends View {
    private Paint selectedPaint;
    private float strokeWidth = 2;
    private int selectedColor = 0xffffffff;
    /**
     * Defaults in use here: two pages, and at most five visible dots.
     */
    private int pageCount = 2;
    private int currentPage = 0;
    private Paint normalPaint;
    private int maxVisibleDots = 5;
    
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = resolveSize(heightSize, heightMeasureSpec);
        int countVisible = Math.min(pageCount, maxVisibleDots);
        // Width fits the dots plus one gap per pair. For example, 2 dots at height 20 give 2*20 +
        // 1*20 = 60.
        int width = countVisible * height + (countVisible - 1) * height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first centre is one radius in, so the first dot touches the left edge.
        int x = getHeight() / 2;
        int count = pageCount > maxVisibleDots ? maxVisibleDots : pageCount;
        for (int i = 0; i < count; i++) {
            // Only the first dot is filled, unless maxVisibleDots is 1 or less, in which case
            // every dot is.
            boolean selected = (i == 0 || maxVisibleDots - 1 <= 0);
            // The dot in the last visible slot, at index maxVisibleDots - 1, takes the normal
            // paint. With 7 pages and 5 slots, that is index 4.
            Paint p = (i >= maxVisibleDots - 1 ? getNormalPaint(selected) : getSelectedPaint(selected));
            canvas.drawCircle(x, getHeight() / 2, getHeight() / 2, p);
            // Each step is twice the height, one diameter plus one gap, which matches the measured
            // width.
            x += getHeight() << 1;
        }
    }

    /**
     * Created once and then reconfigured on every call, so its fill or stroke follows the latest
     * call.
     */
    private Paint getNormalPaint(boolean selected) {
        if (normalPaint == null) {
            normalPaint = new Paint();
        }
        normalPaint.setColor(0xffff0000);

        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth(selected ? 0 : strokeWidth);
        normalPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
        return normalPaint;
    }

    private Paint getSelectedPaint(boolean selected) {
        if (selectedPaint == null) {
            selectedPaint = new Paint();
        }
        selectedPaint.setColor(selectedColor);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(selected ? 0 : strokeWidth);
        selectedPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
        return selectedPaint;
    }
}
