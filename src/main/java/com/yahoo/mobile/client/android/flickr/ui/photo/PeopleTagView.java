/*
 * A fixed-size view that draws labelled rectangles. addTag appends a rectangle and its text to
 * mTags, and onDraw shifts the canvas by mTransX/mTransY and strokes every stored rectangle in
 * yellow, with its text under the bottom-left corner. Every tag shares one Paint, which is reset
 * to FILL after each pass. test() loads three sample tags.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PeopleTagView extends View {
    public PeopleTagView(Context c) {
        super(c);
        
        setFocusable(true);
        
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(16);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
    
    public PeopleTagView(Context c, AttributeSet attributeSet) {
    	super(c, attributeSet);
    	
        setFocusable(true);
        
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(16);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so the view is 480 by 200 pixels by default whatever room
        // the parent offers.
        setMeasuredDimension(mWidth, mHeight);
    }
    
    public void test() {
    	Rect r = new Rect(10, 10, 100, 80);
    	Rect r2 = new Rect(50, 50, 130, 110);
    	Rect r3 = new Rect(100, 100, 150, 250);
    	addTag(r, "jerry");
    	addTag(r2, "tom");
    	addTag(r3, "hello");
    }
    
    public void addTag(Rect r, String s) {
    	TagDataItem data = new TagDataItem();
    	// The rectangle is stored by reference, not copied. A new tag appears the next time onDraw
    	// runs.
    	data.r = r;
    	data.s = s;
    	mTags.add(data);
    }
    
    private void drawOriginalRects(Canvas canvas, int alpha) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.YELLOW);
        mPaint.setAlpha(alpha);
        int n = mTags.size();
        for (int i = 0; i < n; i++) {
        	TagDataItem data = mTags.get(i);
        	drawCentered(canvas, data.r, data.s, mPaint);
        }
        // The Paint is shared, so its style is put back to FILL after the stroke pass.
        mPaint.setStyle(Paint.Style.FILL);
    }
    
    private static void drawCentered(Canvas c, Rect r, String s, Paint p) {
        // Insetting by half the stroke width keeps the stroke inside r. For a stroke width of 4
        // and a rect (10,10,100,80), the outline is drawn at (12,12,98,78). A hairline of width 0
        // uses 0.5, which puts the line on pixel centres.
        float inset = p.getStrokeWidth() * 0.5f;
        if (inset == 0) {
        	inset = 0.5f;
        }
        c.drawRect(r.left + inset, r.top + inset, r.right - inset, r.bottom - inset, p);
        // The text baseline sits one text size below the rectangle. With size 16 and a bottom of
        // 80, the baseline is y=96.
        c.drawText(s, r.left, r.bottom + p.getTextSize(), p);
    }
    
    @Override protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas stops the translation from reaching anything drawn after
        // this view.
        canvas.save();
        canvas.translate(mTransX, mTransY);
        drawOriginalRects(canvas, 255);
        canvas.restore();
    }
    
    private final Paint mPaint = new Paint();
    private float mTransX = 0;
    private float mTransY = 0;
    private int mWidth = 480;
    private int mHeight = 200;
    
    private static class TagDataItem {
    	public Rect r;
    	public String s;
    }
    
    private ArrayList<TagDataItem> mTags = new ArrayList<TagDataItem>();
}
