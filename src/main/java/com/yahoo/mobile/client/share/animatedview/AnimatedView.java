/*
 * Draws one image inside the view's padding: a static bitmap, the current frame of a GifDecoder,
 * or a dark gradient placeholder when neither is available. onDraw chooses the source from the
 * public drawMode and cacheMode fields, then scales the image to the padded width, keeps its
 * aspect and centres it vertically. onSizeChanged records the padded size, flags a relayout and
 * builds the gradient, and onMeasure may replace the bitmap with a copy scaled to the measured
 * size. Decoded frames are copied into a static cache that every instance shares and that is
 * indexed only by frame number.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnimatedView extends View {
    /**
     * Picks the source in onDraw: 0 draws the bitmap, 1 draws the bitmap and invalidates after
     * every draw, and 2 defers to cacheMode; any other value leaves no bitmap, so only the
     * gradient is drawn.
     */
    public int drawMode;
    private Matrix matrix;
    private Paint paint;
    private Paint bitmapPaint;
    private Paint gradientPaint;
    private Paint fillPaint;
    private Rect destRect;
    private Rect srcRect;
    /**
     * Kept between 0 and 255; at 0 or below onDraw draws nothing, and below 255 the value is
     * applied to the bitmap paint.
     */
    private int alpha;
    private int backgroundColor;
    /**
     * Key into frameCache when drawMode is 2; setVisibility resets it to 0 when the view is
     * hidden.
     */
    private int currentFrame;
    private int savedFrameIndex;
    private int lastFrame;
    private boolean paused;
    /**
     * Set by onSizeChanged and cleared by the next onDraw, after that draw records the frame size
     * and the centring offset.
     */
    private boolean needsLayout;
    /**
     * Read only when drawMode is 2: 1 draws the bitmap with the fill pass, 2 draws decoder frames
     * through frameCache, and any other value draws the bitmap alone.
     */
    public int cacheMode;
    private int frameWidth;
    private int frameHeight;
    private int viewWidth;
    private int viewHeight;
    private boolean visible;
    private Point offset;
    /**
     * Created once, on first use by cacheKey, so every key from this view shares a prefix that no
     * other view uses.
     */
    private String uuid;
    private Bitmap bitmap;
    private GifDecoder decoder;
    /**
     * Static map from cacheKey to bitmaps; onMeasure reads index -1 of an entry as a ready scaled
     * image.
     */
    private static final Map<String, SparseArray<Bitmap>> bitmapCache;
    private static final SparseArray<Bitmap> frameCache;
    private static final ExecutorService executor;
    private Runnable invalidateTask;

    /**
     * All three constructors set identical defaults, so a new field must be initialised in each of
     * them.
     */
    public AnimatedView(Context paramContext) {
        super(paramContext);
        this.matrix = new Matrix();
        this.bitmapPaint = null;
        this.gradientPaint = null;
        this.fillPaint = null;
        this.destRect = null;
        this.srcRect = null;
        this.alpha = 255;
        this.backgroundColor = Color.argb(this.alpha, 255, 0, 0);
        this.lastFrame = -1;
        this.paused = false;
        this.needsLayout = false;
        this.cacheMode = 0;
        this.drawMode = 0;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.visible = false;
        this.animating = false;
        new Paint();
        this.paint = new Paint();
        this.offset = new Point();
        this.invalidateTask = new InvalidateRunnable(this);
    }

    public AnimatedView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.matrix = new Matrix();
        this.bitmapPaint = null;
        this.gradientPaint = null;
        this.fillPaint = null;
        this.destRect = null;
        this.srcRect = null;
        this.alpha = 255;
        this.backgroundColor = Color.argb(this.alpha, 255, 0, 0);
        this.lastFrame = -1;
        this.paused = false;
        this.needsLayout = false;
        this.cacheMode = 0;
        this.drawMode = 0;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.visible = false;
        this.animating = false;
        new Paint();
        this.paint = new Paint();
        this.offset = new Point();
        this.invalidateTask = new InvalidateRunnable(this);
    }

    public AnimatedView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet);
        this.matrix = new Matrix();
        this.bitmapPaint = null;
        this.gradientPaint = null;
        this.fillPaint = null;
        this.destRect = null;
        this.srcRect = null;
        this.alpha = 255;
        this.backgroundColor = Color.argb(this.alpha, 255, 0, 0);
        this.lastFrame = -1;
        this.paused = false;
        this.needsLayout = false;
        this.cacheMode = 0;
        this.drawMode = 0;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.visible = false;
        this.animating = false;
        new Paint();
        this.paint = new Paint();
        this.offset = new Point();
        this.invalidateTask = new InvalidateRunnable(this);
    }

    /**
     * Keys have the form uuid, dash, width, 'x', height; a view measured at 200 by 100 gets a key
     * ending in '-200x100'.
     */
    private String cacheKey(int paramInt1, int paramInt2) {
        if (ValueUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
        }
        String str = this.uuid;
        if (ValueUtils.isEmpty(str)) {
            return null;
        }
        return str + "-" + paramInt1 + "x" + paramInt2;
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // The bitmap is replaced only when the measured size fits inside it. A cached image at
        // index -1 wins; otherwise a filtered copy is scaled exactly to the measured size. For
        // example, a 400x300 bitmap measured at 200x150 becomes 200x150, while a 500x150 measure
        // keeps it unchanged. The copy replaces the original, so later, larger measures are
        // compared against the smaller copy and never scale back up.
        if (this.bitmap != null) {
            Bitmap localBitmap = this.bitmap;
            if (localBitmap == null) {
                localBitmap = null;
            } else {
                int i = getMeasuredWidth();
                int j = getMeasuredHeight();
                if ((j <= localBitmap.getHeight()) && (i <= localBitmap.getWidth())) {
                    String str1 = cacheKey(i, j);
                    // An empty array is stored for each new key, so the lookup below never returns
                    // null.
                    if (!bitmapCache.containsKey(str1)) {
                        bitmapCache.put(str1, new SparseArray<Bitmap>());
                    }
                    SparseArray<Bitmap> localSparseArray = bitmapCache.get(str1);
                    Bitmap cachedBitmap;
                    if (!ValueUtils.isEmpty(localSparseArray) && (cachedBitmap = localSparseArray.get(-1)) != null) {
                        localBitmap = cachedBitmap;
                    } else if ((i > 0) && (j > 0) && (localBitmap != null)) {
                        localBitmap = Bitmap.createScaledBitmap(localBitmap, i, j, true);
                    }
                }
            }
            this.bitmap = localBitmap;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the entry for the current measured size is removed; entries made under earlier
        // sizes stay in the static map.
        Map localMap = bitmapCache;
        String str = cacheKey(getMeasuredWidth(), getMeasuredHeight());
        localMap.remove(str);
    }

    @Override
    public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        int i = getPaddingTop();
        int j = getPaddingBottom();
        int k = getPaddingLeft();
        int l = getPaddingRight();
        // Content size inside the padding; for example, width 300 with 10 pixels of padding on
        // each side gives 280.
        this.viewWidth = (paramInt1 - k - l);
        this.viewHeight = (paramInt2 - i - j);
        // Set before the early return, so even an unchanged size makes the next draw recompute the
        // offset.
        this.needsLayout = true;
        if ((paramInt1 == paramInt3) && (paramInt2 == paramInt4)) {
            return;
        }
        if ((paramInt1 > 0) && (paramInt2 > 0)) {
            if (this.gradientPaint == null) {
                this.gradientPaint = new Paint();
            } else {
                this.gradientPaint.reset();
            }
            Paint localPaint = this.gradientPaint;
            Paint.Style localStyle = Paint.Style.FILL;
            localPaint.setStyle(localStyle);
            this.gradientPaint.setAntiAlias(true);
            int i1 = Color.argb(255, 16, 16, 16);
            int i2 = Color.argb(255, 64, 64, 64);
            Shader.TileMode localTileMode = Shader.TileMode.CLAMP;
            // Diagonal gradient from (64,64,64) at the padded top-left to (16,16,16) at the padded
            // bottom-right, clamped beyond those points.
            this.gradientPaint.setShader(new LinearGradient(k, i, paramInt1 - l, paramInt2 - j, i2, i1, localTileMode));
            return;
        }
        this.gradientPaint = null;
    }

    private boolean animating;

    @Override
    public void setVisibility(int paramInt) {
        // Any value other than VISIBLE (0) stops animation, rewinds to frame 0 and records the
        // decoder's position. Because frameCache is static, clearing it here also discards frames
        // cached by other instances.
        if (paramInt != 0) {
            this.animating = false;
            this.currentFrame = 0;
            GifDecoder localGifDecoder = this.decoder;
            if (localGifDecoder != null) {
                int i = localGifDecoder.getCurrentFrame();
                this.savedFrameIndex = i;
            }
            frameCache.clear();
            invalidate();
            frameCache.clear();
        }
        super.setVisibility(paramInt);
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        // A fully transparent view skips all drawing.
        if (this.alpha <= 0) {
            return;
        }
        int i = paramCanvas.getWidth();
        int j = paramCanvas.getHeight();
        // Rects and paints are created on the first draw and reused afterwards.
        if (this.destRect == null) {
            Rect localRect1 = new Rect(0, 0, 0, 0);
            this.destRect = localRect1;
        }
        if (this.srcRect == null) {
            Rect localRect2 = new Rect(0, 0, 0, 0);
            this.srcRect = localRect2;
        }
        if (this.fillPaint == null) {
            Paint localPaint1 = new Paint();
            this.fillPaint = localPaint1;
        }
        int k = getPaddingTop();
        int l = getPaddingBottom();
        int i1 = getPaddingLeft();
        int i2 = getPaddingRight();
        // Uses the canvas size minus padding, not viewWidth and viewHeight; nothing is drawn if
        // either side is not positive.
        int i3 = i - i1 - i2;
        int i4 = j - k - l;
        if ((i3 <= 0) || (i4 <= 0)) {
            return;
        }
        Bitmap localBitmap1 = null;
        // non-zero when the area around the frame is filled with the background color
        int shake = 0;
        // non-zero when the view keeps redrawing itself
        int pow = 0;
        if (this.drawMode == 0) {
            if (this.bitmap != null) {
                localBitmap1 = this.bitmap;
            } else {
                shake = 1;
            }
        } else {
            if (this.drawMode == 1) {
                localBitmap1 = this.bitmap;
                pow = 1;
            } else {
                if (this.drawMode == 2) {
                    if (this.cacheMode != 1) {
                        if (this.cacheMode == 2) {
                            // The decoder returns the same bitmap object on every call and
                            // overwrites it for the next frame, so a copy is stored per frame
                            // index and reused on later draws.
                            Bitmap localBitmap4 = frameCache.get(this.currentFrame);
                            if (localBitmap4 != null) {
                                localBitmap1 = localBitmap4;
                            } else {
                                GifDecoder localGifDecoder = this.decoder;
                                if (localGifDecoder != null) {
                                    localBitmap1 = localGifDecoder.getFrameBitmap();
                                    int j1 = this.currentFrame;
                                    Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1);
                                    frameCache.put(j1, localBitmap2);
                                }
                            }
                        } else {
                            localBitmap1 = this.bitmap;
                        }
                    } else {
                        if (this.bitmap != null) {
                            localBitmap1 = this.bitmap;
                        } else {
                            shake = 1;
                        }
                    }
                }
            }
        }
        int i6;
        int l1;

        if (localBitmap1 != null) {
            i6 = localBitmap1.getWidth();
            l1 = localBitmap1.getHeight();
        }
        else {
            i6 = i3;
            l1 = i4;
        }
        // Centres the frame in the padded view: a 280x200 view and a 100x50 frame give offset
        // (90,75). postTranslate adds to whatever translation the matrix already holds.
        if (this.needsLayout) {
            this.needsLayout = false;
            this.frameWidth = i6;
            this.frameHeight = l1;
            this.offset.x = (this.viewWidth / 2 - this.frameWidth / 2);
            this.offset.y = (this.viewHeight / 2 - this.frameHeight / 2);
            this.matrix.postTranslate(this.offset.x, this.offset.y);
        }
        // Fits the image to the padded width while keeping its aspect: height = frameHeight *
        // width / frameWidth, centred vertically. For example, a 100x50 frame in a 280x200 area
        // gives height 140 and a top of 30 plus paddingTop; a frame taller than the area gets a
        // negative offset and is clipped by the canvas.
        int i10 = l1 * i3 / i6;
        int i11 = (i4 - i10) / 2 + k;
        Rect localRect3 = this.destRect;
        int i12 = i1 + i3;
        localRect3.set(i1, i11, i12, i10 + i11);
        if (localBitmap1 != null) {
            this.srcRect.set(0, 0, i6, l1);
        }
        // Paints the bands between the padded area and destRect with backgroundColor; without a
        // bitmap, destRect covers the whole area, so no band is drawn.
        if (shake != 0) {
            Paint localPaint3 = this.fillPaint;
            int i16 = this.backgroundColor;
            localPaint3.setColor(i16);
            if (this.destRect.top > k) {
                paramCanvas.drawRect(i1, k, i12, this.destRect.top, this.fillPaint);
            }
            int i21 = this.destRect.bottom;
            int i24 = k + i4;
            if (i21 < i24) {
                paramCanvas.drawRect(i1, this.destRect.bottom, i12, i24, this.fillPaint);
            }
            if (this.destRect.left > i1) {
                paramCanvas.drawRect(i1, this.destRect.top, this.destRect.left, this.destRect.bottom, this.fillPaint);
            }
            if (this.destRect.right < i12) {
                paramCanvas.drawRect(this.destRect.right, this.destRect.top, i12, this.destRect.bottom, this.fillPaint);
            }
        }
        if (localBitmap1 != null) {
            if (this.bitmapPaint == null) {
                Paint localPaint11 = new Paint();
                this.bitmapPaint = localPaint11;
            }
            // Reset on each draw so that an alpha set on an earlier frame does not stick once
            // alpha returns to 255.
            this.bitmapPaint.reset();
            this.bitmapPaint.setFilterBitmap(true);
            if (this.alpha < 255) {
                this.bitmapPaint.setAlpha(this.alpha);
            }
            paramCanvas.drawBitmap(localBitmap1, this.srcRect, this.destRect, this.bitmapPaint);
        }
        else if (this.gradientPaint != null) {
            paramCanvas.drawRect(this.destRect, this.gradientPaint);
        }

        if (pow != 0) {
            invalidate();
        }
    }

    static {
        // These static caches outlive any single view; entries leave them only through
        // onDetachedFromWindow and setVisibility.
        bitmapCache = new HashMap();
    }
    static {
        frameCache = new SparseArray();
    }
    static {
        executor = Executors.newCachedThreadPool();
    }
}
