/*
 * Keeps two matrices for its bitmap: baseMatrix fits and rotates the whole picture into the view,
 * and suppMatrix holds the user's zoom and pan, applied after it. Every change runs center() to
 * pull the picture back into view, then rebuilds the shown matrix as base followed by supp through
 * getImageViewMatrix and sets it. getScale reads only suppMatrix, so zoom levels are relative to
 * the fitted size. Animations post themselves on the view's handler frame by frame until their
 * time is up, and subclasses hear of each zoom change through onZoom.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap fitted and centred (base matrix, with a rotation of 0, 90,
 * 180 or 270 degrees) and lets it be zoomed and panned on top of that (display matrix). Scale 1
 * is the fitted size.
 */
public abstract class ImageViewTouchBase extends ImageView {
    private static final float DOUBLE_TAP_MAX_ZOOM = 3f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * Rebuilt by each getImageViewMatrix call and returned as is, so a caller must use it before
     * the next call rather than keep it.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer for getScale, reused so that reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Bound to the looper of the thread that builds the view; the animation runnables run there.
     */
    protected final Handler handler = new Handler();
    protected Bitmap bitmap;
    protected int rotation;
    protected float maxZoom = 4f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // The MATRIX scale type makes the view draw with the matrix set through setImageMatrix;
        // under any other scale type the base and supp matrices would have no effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /** Called whenever the zoom changes. */
    protected void onZoom(float scale) {
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * With the default maxZoom of 4 this gives 3; if maxZoom is set to 2 it gives 2.
     */
    protected float getDoubleTapMaxZoom() {
        return Math.min(DOUBLE_TAP_MAX_ZOOM, maxZoom);
    }

    /** Shows the bitmap (or nothing) fitted to the view, at scale 1 if reset is asked. */
    public void setBitmapReset(Bitmap bm, boolean reset) {
        setBitmapWithRotation(bm, rotation, reset);
    }

    public void setBitmapWithRotation(Bitmap bm, int degrees, boolean reset) {
        bitmap = bm;
        // Folds any angle into 0 to 359, e.g. -90 becomes 270 and 450 becomes 90.
        rotation = ((degrees % 360) + 360) % 360;
        super.setImageBitmap(bm);
        // Without reset the user's zoom and pan carry over to the new bitmap, so a larger copy of
        // the same picture can replace a smaller one in place.
        if (reset) {
            suppMatrix.reset();
        }
        // The base must be refitted before the shown matrix is composed, since the bitmap's size
        // or rotation may have changed.
        fitBase();
        setImageMatrix(getImageViewMatrix());
        onZoom(getScale());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a size change needs a refit; the zoom and pan in suppMatrix are kept as they are.
        if (changed && bitmap != null) {
            fitBase();
            setImageMatrix(getImageViewMatrix());
        }
    }

    private void fitBase() {
        baseMatrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Before the first layout the view has no size, so the base stays identity and onLayout
        // refits it once the size is known.
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // A quarter turn swaps the sides that must fit: a 400 by 200 bitmap turned 90 degrees
        // counts as 200 wide and 400 tall, so in a 300 by 600 view the scale is min(1.5, 1.5) =
        // 1.5.
        boolean sideways = rotation == 90 || rotation == 270;
        float w = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float h = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(viewWidth / w, viewHeight / h);
        // Order matters: the bitmap's centre goes to the origin, is rotated about it, scaled, then
        // moved to the view's centre, so the picture stays centred at any rotation.
        baseMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        baseMatrix.postRotate(rotation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public float getScale() {
        // For a matrix of scales and translations the skew term is 0 and this is just the x scale;
        // the square root also gives the true scale if a rotation is in it.
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public boolean isZoomedIn() {
        return getScale() > 1f;
    }

    public boolean isZoomedOut() {
        return getScale() < 1f;
    }

    protected void zoomToScale(float scale) {
        zoomToScaleAt(scale, getWidth() / 2f, getHeight() / 2f);
    }

    protected void zoomToScaleAt(float scale, float centerX, float centerY) {
        // Scales by the ratio to the current scale, so the result is absolute: at scale 2, asking
        // for 3 applies 1.5 about the given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        // Re-centring before the matrix is composed keeps a zoom out from leaving gaps at the
        // edges.
        center();
        setImageMatrix(getImageViewMatrix());
        onZoom(getScale());
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    /** Keeps the picture on the view: centred when smaller, edges at the sides when larger. */
    protected void center() {
        if (bitmap == null) {
            return;
        }
        // Maps the bitmap's bounds through base and supp to find where the picture lies on screen
        // now.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = 0;
        float dy = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // On a 1000 wide view, a picture 800 wide at left 50 moves by (1000-800)/2-50 = 50; one
        // 1500 wide at left 100 moves by -100 so its left edge meets the view's.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction goes into suppMatrix, so it lasts along with the user's pan; callers then
        // compose and set the matrix.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void animateZoomTo(float scale, float durationMs) {
        animateZoomToAt(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    protected void animateZoomToAt(final float scale, final float centerX, final float centerY,
            final float durationMs) {
        final float startScale = getScale();
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the share of the time gone, clamped at 1: with 300 ms and 150 ms gone, t is
                // 0.5 and a zoom from 1 to 3 is at 2.
                float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime) / durationMs;
                // Each frame sets an absolute scale, so a late or skipped frame builds up no
                // error, and the last frame lands exactly on the target.
                zoomToScaleAt(startScale + (scale - startScale) * t, centerX, centerY);
                if (t < 1f) {
                    handler.post(this);
                }
            }
        });
    }

    protected void animatePanBy(final float dx, final float dy, final float durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            // How far the animation has asked to pan so far, so that each frame moves only the
            // rest that is due.
            private float doneX;
            private float doneY;

            @Override
            public void run() {
                float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime) / durationMs;
                // Only the increment is applied: with dx 100 and frames at t 0.3 and 1 the steps
                // are 30 and 70; center() may still hold the picture back at an edge.
                panBy(dx * t - doneX, dy * t - doneY);
                doneX = dx * t;
                doneY = dy * t;
                if (t < 1f) {
                    handler.post(this);
                }
            }
        });
    }
}
