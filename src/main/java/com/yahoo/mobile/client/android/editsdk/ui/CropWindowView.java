/*
 * Draws an editable crop frame over an image, possibly rotated: a four-corner outline, a
 * rule-of-thirds grid, corner handles and a short direction tick. All of these are derived from a
 * center point, a width, a height and a rotation in degrees. setCropRect seeds those values and
 * calls updatePath, which drops the cached corner quad so getCropPoints rebuilds it; onDraw and
 * notifyCropChanged then read that same cached quad. Touch events go to tap, scale, rotate and
 * move detectors whose listeners receive this view, and the crop listener hears of changes only
 * through notifyCropChanged.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;

public class CropWindowView extends View {

    // current rotation in degrees
    float rotation;

    // last touch location in support of touch event updates
    int lastTouchX;
    int lastTouchY;
    /**
     * Center of the crop window in view pixels; every corner of the quad is built as an offset
     * from this point.
     */
    int centerX;
    int centerY;
    /**
     * Unrotated size of the crop window in pixels; getCropPoints splits each dimension around the
     * center.
     */
    float cropWidth;
    float cropHeight;

    /* UI objects */
    private Paint handlePaint;
    private Paint framePaint;
    private Paint gridPaint;
    private Path cropPath;
    private float guideLength;
    /**
     * Cached corners in the order top-left, top-right, bottom-right, bottom-left, where null means
     * stale. Only getCropPoints rebuilds it, so after rotation, center or size change, updatePath
     * must run or onDraw keeps showing the old shape.
     */
    private CropQuad cropQuad;
    /**
     * Four line segments of four floats each (x0, y0, x1, y1), the layout Canvas.drawLines
     * expects; the array is refilled on every draw instead of being allocated.
     */
    private float[] frameLines;
    private float[] gridLines;
    private float handleRadius;

    /* gesture recognizers */
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotationDetector;
    private MoveGestureDetector moveDetector;
    private GestureDetector gestureDetector;

    private CropListener cropListener;
    boolean aspectLocked;

    public CropWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    public CropWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public CropWindowView(Context context) {
        super(context);

        initPaints();
    }

    /**
     * Initialization section.
     */

    private void initPaints() {
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();

        this.handlePaint = new Paint();
        this.handlePaint.setColor(0xCC33B5E4); // translucent blue
        this.handlePaint.setAntiAlias(true);

        // Two density-independent pixels converted to screen pixels, e.g. 4 px on a display with
        // density 2.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        this.framePaint = new Paint();
        this.framePaint.setColor(0xAAFFFFFF); // White
        this.framePaint.setStrokeWidth(strokeWidth);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setAntiAlias(true);

        // rule of thirds grid
        this.gridPaint = new Paint();
        this.gridPaint.setColor(0x55FFFFFF); // Light White
        // This stroke width is in raw pixels, unlike the frame stroke, so it does not grow with
        // screen density.
        this.gridPaint.setStrokeWidth(2f);
        this.gridPaint.setAntiAlias(true);

        this.handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        this.guideLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);

        // minimum touch area of 20 DIP area to resize, move or rotate path
        int touchAreaDip = 20;
        // Converted once here and handed to the resize listener that receives the move detector's
        // events.
        float minTouchArea = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                touchAreaDip, dm);

        cropPath = new Path();

        // initialize the drawing sections
        frameLines = new float[16];
        gridLines = new float[16];

        Context appContext = getContext().getApplicationContext();

        scaleDetector = new ScaleGestureDetector(appContext,
                new ScaleGestureListener(this, (byte) 0));
        rotationDetector = new RotateGestureDetector(appContext,
                new RotationGestureListener(this, (byte) 0));
        moveDetector = new MoveGestureDetector(appContext,
                new ResizeGestureListener(this, minTouchArea));
        gestureDetector = new GestureDetector(appContext,
                new CropGestureListener(this, (byte) 0));
    }

    /* public API */

    /**
     * Set if we want to lock the aspect ratio of the crop window.
     */
    public final void setAspectLocked(boolean flag) {
        this.aspectLocked = flag;
    }

    /**
     * Set crop listener.
     */
    public final void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /**
     * Notify interested parties that the crop has changed (e.g. app state)
     */
    public final void notifyCropChanged() {
        // Does nothing without a listener; otherwise passes out the cached quad, so the receiver
        // gets the same instance that onDraw reads.
        if (cropListener != null) {
            this.cropListener.onRectChanged(getCropPoints());
        }
    }

    /**
     * Returns the underlying points of the crop window shape.
     */
    final CropQuad getCropPoints() {
        if (cropQuad == null) {

            // The cast binds before the negation and division, so a width of 100 gives left -50
            // and right 50, while 101 gives -50 and (102)/2 = 51; odd sizes put the extra pixel on
            // the right and bottom.
            int left = -(int) this.cropWidth / 2;
            int top = -(int) this.cropHeight / 2;
            int right = (int) (this.cropWidth + 1) / 2;
            int bottom = (int) (this.cropHeight + 1) / 2;

            int topLeftX = left, topLeftY = top;
            int topRightX = right, topRightY = top;
            int bottomRightX = right, bottomRightY = bottom;
            int bottomLeftX = left, bottomLeftY = bottom;

            // rotate the corner points around the center
            if ((this.rotation % 360) > 1f || (this.rotation % 360) < 359f) {

                // Corners are turned by -rotation degrees with the standard rotation matrix (x cos
                // - y sin, x sin + y cos); with rotation 90 the top-left offset (-50, -50) lands
                // at about (-50, 50), and the int casts truncate toward zero.
                final double cosRotation = Math.cos(-this.rotation
                        / 180.0f * Math.PI);
                final double sinRotation = Math.sin(-this.rotation
                        / 180.0f * Math.PI);

                topLeftX = (int) (left * cosRotation - top * sinRotation);
                topLeftY = (int) (left * sinRotation + top * cosRotation);
                topRightX = (int) (right * cosRotation - top * sinRotation);
                topRightY = (int) (top * cosRotation + right * sinRotation);
                bottomRightX = (int) (right * cosRotation - bottom * sinRotation);
                bottomRightY = (int) (right * sinRotation + bottom * cosRotation);
                bottomLeftX = (int) (left * cosRotation - bottom * sinRotation);
                bottomLeftY = (int) (left * sinRotation + bottom * cosRotation);
            }

            // update the points
            this.cropQuad = new CropQuad(
                    topLeftX + this.centerX, topLeftY + this.centerY, // top left
                    topRightX + this.centerX, topRightY + this.centerY, // top right
                    bottomRightX + this.centerX, bottomRightY + this.centerY, // bottom right
                    this.centerX + bottomLeftX, bottomLeftY + this.centerY); // bottom left

        }
        return this.cropQuad;
    }

    /**
     * Sets current crop rectangle for the view in the same coordinate space as the image.
     */
    public final void setCropRect(Rect cropRect) {
        // Setting a rect discards any rotation, so the window starts axis-aligned.
        this.rotation = 0;

        // Rect center and size are integers, so Rect(0, 0, 101, 51) gives center (50, 25) and size
        // 101 by 51.
        this.centerX = cropRect.centerX();
        this.centerY = cropRect.centerY();

        this.cropWidth = cropRect.width();
        this.cropHeight = cropRect.height();

        // Without this the cached quad would stay, and the old corners would still be drawn and
        // reported.
        updatePath();
    }

    /**
     * Required methods and overrides.
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // Reads the cached quad, which is rebuilt here only if updatePath has cleared it.
        CropQuad cropQuad = getCropPoints();

        // update the vector points
        int topDy = cropQuad.y2 - cropQuad.y1;
        int topDx = cropQuad.x2 - cropQuad.x1;
        int rightDy = cropQuad.y3 - cropQuad.y2;
        int rightDx = cropQuad.x3 - cropQuad.x2;
        int bottomDy = cropQuad.y4 - cropQuad.y3;
        int bottomDx = cropQuad.x4 - cropQuad.x3;
        int leftDy = cropQuad.y1 - cropQuad.y4;
        int leftDx = cropQuad.x1 - cropQuad.x4;

        // compute the 3rd positions on each of the 4 sides
        int topAx = cropQuad.x1 + topDx / 3;
        int topAy = cropQuad.y1 + topDy / 3;
        int topBx = cropQuad.x1 + topDx * 2 / 3;
        int topBy = cropQuad.y1 + topDy * 2 / 3;
        int rightAx = cropQuad.x2 + rightDx / 3;
        int rightAy = cropQuad.y2 + rightDy / 3;
        int rightBx = cropQuad.x2 + rightDx * 2 / 3;
        int rightBy = cropQuad.y2 + rightDy * 2 / 3;
        int bottomAx = cropQuad.x3 + bottomDx / 3;
        int bottomAy = cropQuad.y3 + bottomDy / 3;
        int bottomBx = cropQuad.x3 + bottomDx * 2 / 3;
        int bottomBy = cropQuad.y3 + bottomDy * 2 / 3;
        int leftAx = cropQuad.x4 + leftDx / 3;
        int leftAy = cropQuad.y4 + leftDy / 3;
        int leftBx = cropQuad.x4 + leftDx * 2 / 3;
        int leftBy = cropQuad.y4 + leftDy * 2 / 3;

        // draw the gridlines for the two vertical lines
        this.gridLines[0] = topAx;
        this.gridLines[1] = topAy;
        this.gridLines[2] = bottomBx;
        this.gridLines[3] = bottomBy;
        this.gridLines[4] = topBx;
        this.gridLines[5] = topBy;
        this.gridLines[6] = bottomAx;
        this.gridLines[7] = bottomAy;

        // draw the gridlines for the two horizontal lines
        this.gridLines[8] = leftBx;
        this.gridLines[9] = leftBy;
        this.gridLines[10] = rightAx;
        this.gridLines[11] = rightAy;
        this.gridLines[12] = leftAx;
        this.gridLines[13] = leftAy;
        this.gridLines[14] = rightBx;
        this.gridLines[15] = rightBy;
        canvas.drawLines(this.gridLines, this.gridPaint);

        // draw rectangle
        this.frameLines[0] = cropQuad.x1;
        this.frameLines[1] = cropQuad.y1;
        this.frameLines[2] = cropQuad.x2;
        this.frameLines[3] = cropQuad.y2;
        this.frameLines[4] = cropQuad.x2;
        this.frameLines[5] = cropQuad.y2;
        this.frameLines[6] = cropQuad.x3;
        this.frameLines[7] = cropQuad.y3;
        this.frameLines[8] = cropQuad.x3;
        this.frameLines[9] = cropQuad.y3;
        this.frameLines[10] = cropQuad.x4;
        this.frameLines[11] = cropQuad.y4;
        this.frameLines[12] = cropQuad.x4;
        this.frameLines[13] = cropQuad.y4;
        this.frameLines[14] = cropQuad.x1;
        this.frameLines[15] = cropQuad.y1;
        canvas.drawLines(this.frameLines, this.framePaint);

        // calculate the proper vector to draw the directional arrow
        int dx = cropQuad.x2 - cropQuad.x3;
        int dy = cropQuad.y2 - cropQuad.y3;
        int length = (int) Math.sqrt(dx * dx + dy * dy);
        // A zero-height window gives length 0, which would divide by zero below, so the tick is
        // skipped.
        if (length != 0) {
            // calculate the arrow vector for the guide line
            int ux = (cropQuad.x1 + (cropQuad.x2 - cropQuad.x1) / 2);
            int uy = (cropQuad.y1 + (cropQuad.y2 - cropQuad.y1) / 2);
            canvas.drawLine(ux, uy, (int) (dx * guideLength / length + ux),
                    (int) (dy * guideLength / length + uy), this.framePaint);
        }

        // draw the four corner handles
        canvas.drawCircle(cropQuad.x1, cropQuad.y1,
                this.handleRadius, this.handlePaint);
        canvas.drawCircle(cropQuad.x2, cropQuad.y2,
                this.handleRadius, this.handlePaint);
        canvas.drawCircle(cropQuad.x3, cropQuad.y3,
                this.handleRadius, this.handlePaint);
        canvas.drawCircle(cropQuad.x4, cropQuad.y4,
                this.handleRadius, this.handlePaint);
    }

    /**
     * Every event goes to all four detectors in this order, and their results are not checked, so
     * scale, rotate and move can each react to the same event. Returning true keeps the rest of
     * the gesture's events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // on tap/double tap detection
        this.gestureDetector.onTouchEvent(ev);

        // on scale
        this.scaleDetector.onTouchEvent(ev);

        // on rotate
        this.rotationDetector.onTouchEvent(ev);

        // on move
        this.moveDetector.onTouchEvent(ev);

        final int action = ev.getActionMasked();
        // The down position is stored only after the detectors have seen the event.
        if (action == MotionEvent.ACTION_DOWN) {
            this.lastTouchX = (int) ev.getX();
            this.lastTouchY = (int) ev.getY();
        }

        return true;
    }

    /**
     * Internal helper functions.
     */

    final void updatePath() {

        // reset the derived path to null
        this.cropQuad = null;

        // Rebuilds the quad from the current center, size and rotation, since the cache was just
        // cleared.
        CropQuad cropPoints = getCropPoints();
        this.cropPath.moveTo(cropPoints.x1, cropPoints.y1);
        this.cropPath.lineTo(cropPoints.x2, cropPoints.y2);
        this.cropPath.lineTo(cropPoints.x3, cropPoints.y3);
        this.cropPath.lineTo(cropPoints.x4, cropPoints.y4);
        this.cropPath.lineTo(cropPoints.x1, cropPoints.y1);

        // invalidated the view so it'll get redrawn
        postInvalidate();
    }

}
