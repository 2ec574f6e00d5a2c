package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Cover image that fills its view, can zoom up to 1.2x, is dimmed by an overlay and has a
 * background-colored band of overlayHeight at the bottom.
 */
public class ProfileHeaderCoverView extends ImageView {

    // base matrix is the transformation applied to image before processing any effects
    private Matrix baseMatrix = new Matrix();
    private Matrix scaleMatrix = new Matrix();
    private int viewWidth;
    private int viewHeight;
    private int overlayHeight;

    private final Paint backgroundPaint = new Paint();
    private final Paint coverPaint;


    private boolean pendingFit;

    public ProfileHeaderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // draw background behind the image
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(R.color.camera_roll_background_darker));

        coverPaint = new Paint();
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(getResources().getColor(R.color.profile_header_dimmed_cover));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A layout pass with the same size skips the refit.
        if (w == oldW && h == oldH) {
            return;// nothing to change
        }
        if (w > 0 && h > 0) {
            viewWidth = w - getPaddingLeft() - getPaddingRight();
            viewHeight = h - getPaddingTop() - getPaddingBottom();

            // A bitmap set before the view had a size is fitted once a real size arrives.
            if (pendingFit) {
                pendingFit = false;
                fitImage();
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        // Fitting needs the view size; without it the fit is deferred to onSizeChanged.
        if (viewHeight > 0 && viewWidth > 0) {
            fitImage();
        } else {
            pendingFit = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // for the enclosing rect draw a dark opacity overlay to dim the image little bit so the text on top of it looks prominent
        canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(),
                coverPaint);

        // fill the space at the bottom of the view with the background color.
        canvas.drawRect(0, getHeight()-overlayHeight-getTranslationY(), getWidth(), getHeight(), backgroundPaint);
    }

    /**
     * scale the profile header. image can only be scaled upto 1.2 times it's original size.
     * @param scaleFactor 1.x multiplier in floating
     */
    public final void setScale(float scaleFactor) {
        if (getDrawable() == null) {
            return;
        }
        // Clamped to 1..1.2. The zoom is applied on top of baseMatrix, centered on the view.
        if (scaleFactor < 1f) {
            scaleFactor = 1f;
        } else if (scaleFactor > 1.2f) {
            scaleFactor = 1.2f;
        }
        scaleMatrix.reset();
        scaleMatrix.postConcat(baseMatrix);
        scaleMatrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
        setImageMatrix(scaleMatrix);// do the scaling.
        invalidate();
    }

    public final void setOverlayHeight(int height) {
        this.overlayHeight = height;
        invalidate();
    }

    /**
     * fit the image with the current device size and scaling factors
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        baseMatrix.reset();
        scaleMatrix.reset();

        final float imageWidth = drawable.getIntrinsicWidth();
        final float imageHeight = drawable.getIntrinsicHeight();
        // For example, a 1000x500 image in a 400x300 view gives scaleV 0.6 and scaleH 0.4; 0.6 is
        // chosen, so the image becomes 600x300.
        final float scaleV = (float)viewHeight/ imageHeight; // h
        final float scaleH = (float)viewWidth/ imageWidth;   // w to scale

        // choose the larger scale so the image covers the whole view
        final float scale = Math.max(scaleH, scaleV);

        baseMatrix.setScale(scale, scale);

        // update the translate also
        final float translateY = viewHeight - (imageHeight*scale);
        final float translateX = viewWidth - (imageWidth*scale);
        baseMatrix.postTranslate(translateX / 2f , translateY / 2f);

        setScaleType(ScaleType.MATRIX);

        // apply scale
        setScale(1.2f);
    }
}
