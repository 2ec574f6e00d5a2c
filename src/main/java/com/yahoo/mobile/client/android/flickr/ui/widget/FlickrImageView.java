package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;

/**
 * FlickrImageView: Draws watermark when showWatermark is true
 */
public class FlickrImageView extends ImageView {

    /**
     * Whether to show watermark
     */
    private boolean showWatermark = false;

    /**
     * FlickrImageView Constructor
     *
     * @param context
     */
    public FlickrImageView(Context context) {

        super(context);
    }

    /**
     * FlickrImageView Constructor
     *
     * @param context
     * @param attrs
     */
    public FlickrImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * @see android.widget.ImageView#setImageBitmap
     *
     * @param bm
     */
    @Override
    public void setImageBitmap(Bitmap bm) {

        // Set the bitmap to the component
        super.setImageBitmap(bm);
    }

    /**
     * @see android.view.View#onDraw
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    /**
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {

        // The watermark is painted after super.draw, so it sits on top of everything the view
        // itself draws, including background and foreground.
        super.draw(canvas);

        drawWatermark(canvas);
    }

    /**
     * Foreground watermark
     * @param canvas
     */
    private void drawWatermark(Canvas canvas) {

        // Return if should not show
        if (!showWatermark) {
            return;
        }

        // Draws watermark
        Bitmap watermarkBitmap;
        // Any failure here, such as the recycler holding no watermark bitmap, is caught, so the
        // frame still draws without the watermark.
        try {
            BitmapRecycler bitmapRecycler = BitmapRecycler.getInstance();
            watermarkBitmap = bitmapRecycler.watermark;

            // Calculates position for watermark to be placed
            int left = (getWidth() - watermarkBitmap.getWidth()) / 2;
            int top = (getHeight() - watermarkBitmap.getHeight()) / 2;

            canvas.drawBitmap(watermarkBitmap, left, top, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether to show watermark
     *
     * @param showWatermark
     */
    public void setShowWatermark(boolean showWatermark) {

        // Nothing is invalidated here, so the change appears on the next redraw.
        this.showWatermark = showWatermark;
    }
}
