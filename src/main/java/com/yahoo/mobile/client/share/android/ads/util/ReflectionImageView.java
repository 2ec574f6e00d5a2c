package com.yahoo.mobile.client.share.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom view to render an image and a reflection on that image.<br/>
 * <strong>Note:</strong> The ReflectionImageView will scale the source image to fill the width of this view.<br/>
 * The height of the ReflectionImageView will determine how much of the scaled image and reflection are seen.
 */
public class ReflectionImageView extends View {

    // View width and scale of the top image
    private int width;
    private float topScale;

    // View height and scale of the tile image
    private int height;
    private float tileScale;

    // Heights of each segment to render as a scaled image tile
    private int segmentHeight;


    // Top image tile to apply to the view
    private Bitmap topBitmap;

    // Main image tile to apply to the view
    private Bitmap tileBitmap;


    // Paint components for applying shaders to the rendering

    // Top tile Paint
    private Paint topPaint = new Paint();

    // Paint for the gradent between the two tile images
    private Paint gradientPaint = new Paint();

    // Paint component for drawing the main image tile
    private Paint tilePaint = new Paint();

    // Paint for the reflection of the main tile image
    private Paint reflectionPaint = new Paint();
    /**
     * Shader to reuse for the main tile rendering
     **/
    private BitmapShader tileShader;
    /**
     * Shader to reuse for the reflection tile rendering
     **/
    private BitmapShader reflectionShader;

    // Matrix used for scaling and transformation operations
    private Matrix matrix = new Matrix();


    public ReflectionImageView(final Context context) {
        super(context);
    }

    public ReflectionImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        // Shaders depend on the view size, so they are rebuilt on every size change.
        updateShaders();
    }

    /**
     * Draw method for rendering the image and reflection seen in this view
     *
     * @param canvas a Canvas to use for drawing
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int renderedHeight = 0;
        matrix.reset();


        if (topBitmap != null) {
            int h = getSegmentHeight(renderedHeight);

            // Stops drawing entirely when the view has no height left.
            if (h <= 0) {
                return;
            }

            matrix.setScale(topScale, topScale);

            // Top Bitmap
            canvas.drawBitmap(topBitmap, matrix, topPaint);
            canvas.drawRect(0, 0, width, h, gradientPaint);
            canvas.translate(0, h);
            renderedHeight += h;
        }


        // Segments alternate reflection and main tile until the height runs out; 100 pairs caps
        // the loop if a segment is tiny.
        for (int y = 0; y < 100; y++) {
            int h = getSegmentHeight(renderedHeight);
            if (h <= 0) {
                break;
            }

            // Reflection of main tile
            canvas.drawRect(0, 0, width, h, reflectionPaint);
            canvas.translate(0, h);
            renderedHeight += h;

            h = getSegmentHeight(renderedHeight);
            if (h <= 0) {
                break;
            }

            // Main tile
            canvas.drawRect(0, 0, width, h, tilePaint);
            canvas.translate(0, h);
            renderedHeight += h;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // NullPointerExceptions thrown while drawing are swallowed, so that frame can come out
        // partly drawn.
        try {
            super.draw(canvas);
        } catch (NullPointerException e) {
            // Drawing may throw a NullPointerException; it is ignored.
        }
    }

    /**
     * Gets the height of the segment for rendering
     *
     * @param top used to determine the height of the segment to render
     */
    private int getSegmentHeight(final int top) {
        // The last segment is cut to the space left, e.g. height 250 and segments of 100 give 100,
        // 100, 50.
        return (top + segmentHeight <= height) ? segmentHeight : height - top;
    }

    /**
     * Creates tile shaders from images given and prepares fading accordingly
     */
    private void updateShaders() {

        if (isReady()) {
            // Top Scale
            if (topBitmap != null) {
                topScale = width / (float) topBitmap.getWidth();
            }


            // Main Tile Scale
            tileScale = width / (float) tileBitmap.getWidth();
            // Segment height is the tile height at view width, e.g. a 200x100 tile in a 400 px
            // wide view gives 200.
            segmentHeight = (int) (tileScale * tileBitmap.getHeight());


            // Main Tile
            // Create Matrix for scaling the tile to fit the view
            Matrix matrix = new Matrix();
            matrix.setScale(tileScale, tileScale);
            tilePaint.setShader(null);

            tileShader = new BitmapShader(tileBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            tileShader.setLocalMatrix(matrix);
            tilePaint.setShader(tileShader);


            // Reflection Tile
            // Same matrix as above but apply flipping and translation
            matrix = new Matrix();
            matrix.setScale(tileScale, -tileScale);
            // Scaling y by -tileScale flips the tile; translating by segmentHeight moves the
            // flipped image back into the segment.
            matrix.postTranslate(0, segmentHeight);
            reflectionPaint.setShader(null);

            reflectionShader = new BitmapShader(tileBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            reflectionShader.setLocalMatrix(matrix);
            reflectionPaint.setShader(reflectionShader);

            applyGradient(1.0f);
        }
    }

    private boolean isReady() {
        return width > 0 && height > 0 && tileBitmap != null;
    }

    /**
     * Builds the gradient shader that fades the top segment out toward its lower edge
     *
     * @param alpha percentage of how much gradient to apply (0.0 - 1.0)
     */
    private void applyGradient(final float alpha) {
        gradientPaint.setShader(null);
        // The fade begins a fifth of a segment, at most 150 px, above the bottom, scaled by alpha;
        // e.g. segment 200 at alpha 1 starts at 160.
        final int ch = Math.max(0, (int) ((segmentHeight - Math.min(segmentHeight / 5,
                150)) * alpha));
        final LinearGradient gradient = new LinearGradient(0, ch, 0, segmentHeight,
                Color.argb(Math.max(0, (int) (255 * alpha)), 0, 0, 0), 0,
                Shader.TileMode.CLAMP);
        // DST_OUT cuts the tile image away where the gradient is opaque, fading the segment toward
        // its lower edge.
        gradientPaint.setShader(new ComposeShader(tileShader, gradient, PorterDuff.Mode.DST_OUT));
    }

    /**
     * Sets the alpha value of the reflection transparency
     * This will only invalidate minimum area when applying gradient
     *
     * @param alpha percentage of how much gradient to apply (0.0 - 1.0)
     */
    public final void setFadeAmount(final float alpha) {
        if (isReady()) {
            applyGradient(alpha);
            // Only the top segment is invalidated, since only gradientPaint changed.
            invalidate(0, 0, width, getSegmentHeight(0));
        }
    }
}
