/*
 * Shows a photo from a PhotoSource as a bitmap drawn through a display matrix, which is a base
 * matrix that fits the bitmap to the view, followed by a user matrix that holds drags and pinches.
 * Touch moves change the user matrix. After each change, constrainTranslation pulls the image back
 * inside the view and records which horizontal edge is showing, and that edge decides whether the
 * parent may take over a swipe. Snap-back and zoom animations are runnables posted for the next
 * frame; they read the shared velocity and timing fields and call back into the package-private
 * methods here. The view registers as the source's listener, shows bitmaps as they arrive, and
 * forwards each callback to a parent that implements PhotoSourceListener. The base matrix is
 * computed only once onSizeChanged has set the view size and a bitmap is present.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.ImageDefaults;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewListener;
import com.yahoo.mobile.client.android.flickr.ui.drawable.AlphaFillDrawable;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrVideoInfo;

/**
 * A view capable of displaying high-resolution images.  Also supports touch
 * dragging and pinch zooming, with animated snap-back to the view bounds.
 */
public class PhotoView extends View implements PhotoSourceListener {

    /** No gesture in progress */
    private static final int TOUCH_STATE_CLEAR = 0;

    /** Just dragging */
    private static final int TOUCH_STATE_DRAG = 1;

    /** Two-finger pinch in progress */
    private static final int TOUCH_STATE_ZOOM = 2;

    /** A pinch has ended; further moves only follow the touch point */
    private static final int TOUCH_STATE_INVALID = 4;

    /** At left edge, allow right scrolling or forward swipe */
    private static final int EDGE_LEFT = 0;

    /** At right edge, allow left scrolling or backward swipe */
    private static final int EDGE_RIGHT = 1;

    /** Not at edge, no parent interception */
    private static final int EDGE_NONE = -1;

    /** Image is not wider than the view */
    private static final int EDGE_BOTH = 2;

    /** Duration for snap-back animations */
    private static final int SNAP_BACK_DURATION = 200;

    /** Start color of the placeholder gradient */
    private static final int gradientStartColor;

    /** End color of the placeholder gradient */
    private static final int gradientEndColor;

    /**
     * Static, so one paint serves every PhotoView; onSizeChanged rebuilds its shader for the
     * padded bounds of whichever view was resized last.
     */
    private static Paint gradientPaint;
    /**
     * Created on the first draw and reset on every draw, so no state carries over between frames.
     */
    private static Paint clearPaint;

    /**
     * These static drawing resources are built by the first view to run init and reused by all
     * later ones.
     */
    private static Drawable videoIcon;
    private static TextPaint durationPaint;
    private static TextPaint footerPaint;
    /**
     * Assigned only inside init's first-time durationPaint branch, so it is read once from
     * resources.
     */
    private static int footerHeight;

    static {
        // Both are opaque grays, and the placeholder gradient runs from the darker one to the
        // lighter one.
        gradientStartColor = Color.argb(0xff, 0x10, 0x10, 0x10);
        gradientEndColor = Color.argb(0xff, 0x40, 0x40, 0x40);
    }

    /**
     * Taken from the parent the first time onDecodeSizeChanged runs; after that, every source
     * callback is passed on to it.
     */
    private PhotoSourceListener parentCallback;

    // UI
    /** Whether a placeholder background is shown until the bitmap loads */
    private boolean gradientEnabled;
    /**
     * When set, the first bitmap that arrives after none was shown fades the view from 0.4 to full
     * alpha over 300 ms.
     */
    private boolean fadeInOnLoad;
    /**
     * When true, moves beyond the bounds are shortened to 2 times their square root instead of
     * being clamped to zero.
     */
    private boolean dampedScroll = true;
    /**
     * Forced to false for videos by setZoomable and setPhoto.
     */
    boolean zoomable = false;
    /**
     * When true, onDraw draws the restricted placeholder drawable instead of the bitmap.
     */
    private boolean showPlaceholder;
    /**
     * Fill color of the AlphaFillDrawable background shown while no bitmap is loaded.
     */
    private int placeholderColor = -1710619;
    private boolean showLoadingIndicator = true;
    private boolean showFooter = true;
    /**
     * Chooses how computeBaseMatrix derives the base scale from the two axis scales.
     */
    private int scaleMode = PhotoScaleType.NORMAL;

    /** Footer's padding */
    private int footerPadding;

    // photo
    public PhotoSource photo;

    /** Decode size for full resolution view */
    private PhotoSize decodeOptions = ImageDefaults.DEFAULT_DOWNSCALE_SIZE;
    /**
     * Passed to the source when it decodes and loads bitmaps.
     */
    private FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_CROP;
    private Bitmap bitmap;
    private boolean isVideo = false;
    /**
     * Formatted in setPhoto and measured into durationBounds, so the footer can right-align and
     * center the caption.
     */
    private String durationText = "";
    private final Rect durationBounds = new Rect();

    /** The paint used to draw the bitmap */
    private Paint bitmapPaint = null;

    // matrices and positioning and bounds
    private Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan in view coordinates; gestures and animations post scales and
     * translations onto it.
     */
    protected Matrix userMatrix = new Matrix();
    /**
     * getDisplayMatrix rebuilds it from base and user on every call, so reading it directly gives
     * the state as of the last such call.
     */
    protected final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer shared by getMatrixValue and other readers; each read overwrites it, so
     * values must be used before the next read.
     */
    float[] matrixValues = new float[9];
    /**
     * Destination rectangle in view coordinates for the non-zoomable draw path, set by
     * computeBaseMatrix.
     */
    RectF visibleRect = new RectF();
    /**
     * Scratch rectangle that constrainTranslation maps through the display matrix to find the
     * image's on-screen edges.
     */
    final RectF mappedBounds = new RectF();
    /**
     * Source rectangle in bitmap pixels; it trims the overflow when the base scale makes the image
     * larger than the view.
     */
    private Rect bitmapClipRect = new Rect();
    /**
     * relativeScale is held between minScale and maxScale; a pinch past either limit is damped and
     * then animated back when a finger lifts.
     */
    private float minScale = 1f;
    private float maxScale = 5f;
    /**
     * Double-tap zoom target; in NORMAL mode it is the larger axis scale over the smaller one, so
     * zooming to it makes the image fill the view.
     */
    private float fitScale = 3f;
    /**
     * Set by computeBaseMatrix when the width scale is the larger of the two axis scales.
     */
    boolean fillWidth = false;

    /** Currently-selected relative scale */
    float relativeScale = minScale;

    // screen & view
    int viewWidth = -1;
    /**
     * Both are -1 until the first onSizeChanged, and they exclude padding.
     */
    int viewHeight = -1;

    /** Cached calculation of content width in the current view bounds */
    private float contentWidth = -1f;

    /** Cached calculation of content height in the current view bounds */
    private float contentHeight = -1f;

    // panning gesture tracking
    private PointF lastTouch = new PointF();
    PointF midPoint = new PointF();
    /**
     * Minimum move that counts as a drag, and minimum finger spacing that starts a pinch.
     */
    private float touchSlop;
    /**
     * Start and last-step times plus velocities in pixels per millisecond, for the runnables that
     * snap the image back along each axis.
     */
    long horizontalAnimStart = 0L, horizontalAnimLast = 0L;
    float horizontalVelocity = 0f;
    long verticalAnimStart = 0L, verticalAnimLast = 0L;
    float verticalVelocity = 0f;
    /**
     * Finger spacing at the last pinch step; the next spacing divided by it gives that step's
     * scale factor.
     */
    private float lastSpacing = 1f;

    // touch state
    int touchState = TOUCH_STATE_CLEAR;
    /**
     * Written by constrainTranslation; onTouchEvent uses it to decide when the parent may
     * intercept.
     */
    private int edgeState = EDGE_BOTH;

    // tracking
    boolean userZoomed = false;

    /** Fade in once loading starts if no cached bitmap matched the decode size */
    private boolean fadeInPending = false;
    private boolean zoomed = false;
    /**
     * Keeps loadFullSizeBitmap to one request until cancelLoad or reset clears it.
     */
    private boolean fullLoadStarted = false;
    private boolean awaitingLayout = true;

    // gesture
    /** Passes gesture events - double-tap, fling */
    private GestureDetectorCompat gestureDetector;
    private boolean snapBackEnabled = true;
    /**
     * When true, the bitmap is drawn through the display matrix even though pinching is off.
     */
    private boolean fixedScale = false;
    /**
     * Unless set, setParentDisallowIntercept does nothing.
     */
    private boolean disallowParentIntercept = false;
    /**
     * Passed to constrainTranslation as overScroll, so each move is pulled back inside the bounds.
     */
    private boolean boundsCheckEnabled = true;
    /** Set while a double-tap zoom is animating */
    private boolean doubleTapping = false;
    boolean doubleTapEnabled = true;

    /** The bitmap is a smaller sample of the original, by sampleRatio */
    private boolean downsampled = false;
    /**
     * Stored only; the drawing code here does not read it.
     */
    private float sampleRatio = 1f;

    // listener
    PhotoViewListener listener;

    // async loading
    PhotoFling loadTask;

    /**
     * Each constructor sets the view up through init.
     */
    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public final void setPlaceholderColor(int color) {
        placeholderColor = 2133798707;
    }

    public final void setGradientEnabled(boolean enabled) {
        gradientEnabled = true;
    }

    public final void setFadeInOnLoad(boolean enabled) {
        fadeInOnLoad = true;
    }

    /**
     * Sets up the view with pre-initialized objects associated with drawing
     */
    private void init(Context context) {
        // The slop is scaled for the screen density and is used both for drag detection and for
        // the minimum pinch spacing.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        this.gestureDetector = new GestureDetectorCompat(context, new PhotoGestureListener(this));
        // The null checks work across instances because these fields are static.
        if (videoIcon == null) {
            videoIcon = getResources().getDrawable(R.drawable.icn_video);
        }
        if (durationPaint == null) {
            durationPaint = new TextPaint();
            Typeface typeface = TypefaceCache.loadTypeface(getResources(), getResources()
                    .getString(R.string.font_proxima_nova_regular));
            durationPaint.setTypeface(typeface);
            durationPaint.setColor(getResources().getColor(R.color.white));
            durationPaint.setTextSize(getResources().getDimension(R.dimen.font_h4_size));
            // Footer height is loaded together with durationPaint, so it is set exactly once.
            footerHeight = getResources().getDimensionPixelSize(
                    R.dimen.photo_thumbnail_footer_height);
            durationPaint.setAntiAlias(true);
        }
        if (footerPaint == null) {
            footerPaint = new TextPaint();
            footerPaint.setColor(getResources().getColor(R.color.header_bar_semi_transparent));
            footerPaint.setStyle(Paint.Style.FILL);
            footerPaint.setAntiAlias(true);
        }
        // Converts 5 dp to pixels for the footer's left and right insets.
        footerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    public final void setListener(final PhotoViewListener argListener) {
        this.listener = argListener;
    }

    public final void setPhotoViewListener(final PhotoViewListener argListener) {
        setListener(argListener);
    }

    public final void setFadeInEnabled(boolean enabled) {
        fadeInOnLoad = enabled;
    }

    public final void setProgressEnabled(boolean enabled) {
        this.showLoadingIndicator = enabled;
    }

    public final void setFetchScaleType(FetchImageScaleType scaleType) {
        setScaleType(scaleType);
    }

    public final void setPhotoScaleType(final int scaleMode) {
        setScaleMode(scaleMode);
    }

    /** Whether the video footer is drawn over the photo. */
    public final void setOverlayEnabled(boolean enabled) {
        this.showFooter = enabled;
    }

    /** Whether the footer's duration caption is drawn; it shows only with the footer. */
    public final void setCaptionEnabled(boolean enabled) {
        this.showFooter = this.showFooter && enabled;
    }

    public final void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    /** Marks the bitmap as a smaller sample of the original photo. */
    public final void setDownsampled(boolean downsampled) {
        this.downsampled = downsampled;
    }

    /** @param ratio the original's width over the bitmap's width */
    public final void setSampleRatio(float ratio) {
        this.sampleRatio = ratio;
    }

    public final void setImageSource(PhotoSource source, boolean showPlaceHolder) {
        setPhoto(source, showPlaceHolder);
    }

    public final void showBitmap(final Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /** Shows the bitmap that fits the view now, loading it when it is not in memory. */
    public final void refreshImage() {
        // The decode size depends on the view size, so nothing loads until the view has been laid
        // out and has a photo.
        if (this.photo != null && this.viewWidth > 0 && this.viewHeight > 0) {
            loadDecodedBitmap();
        }
    }

    /** Shows the photo at the decode size, loading it when it is not in memory. */
    public final void loadPhoto(final FlickrDecodeSize argSize, PhotoSize argOptions) {
        // If the source has no bitmap for this size, the gradient background is shown instead.
        applyDecodedBitmap(argSize, argOptions);
    }

    public final void setScaleMode(final int scaleMode) {
        this.scaleMode = scaleMode;
        // Only redraws; the new mode takes effect the next time computeBaseMatrix runs, on a size
        // change or a bitmap update.
        postInvalidate();
    }

    public final void setZoomable(final boolean state) {
        this.zoomable = state;
        // Videos are never zoomable, whatever the argument.
        if (photo != null && photo.isVideo()) {
            this.zoomable = false;
        }
    }

    public final void disableLoadingIndicator(final boolean state) {
        this.showLoadingIndicator = false;
    }

    /**
     * Draws through the display matrix but turns off pinch zoom.
     */
    public final void setFixedScale() {
        this.fixedScale = true;
        this.zoomable = false;
    }

    public final void disableSnapBack() {
        this.snapBackEnabled = false;
    }

    public final void hideFooter(final boolean state) {
        this.showFooter = false;
    }

    /**
     * Applies only when the scaled content is at least as wide as the view; with view 1000 and
     * content 1500, a translation from -500 to 0 is in bounds, while 10 or -600 overflow.
     */
    private boolean isOverflowingX() {
        float currentX = getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_X);
        final float screenWidth = viewWidth;
        final float currentWidth = getScaledWidth();
        if (currentWidth >= screenWidth) {
            if (currentX > 0f) {
                return true;
            }
            if (currentX < (screenWidth - currentWidth)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the matrix is vertically out of bounds.
     */
    private boolean isOverflowingY() {
        // Same check as isOverflowingX on the vertical axis.
        float currentY = getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_Y);
        final float screenHeight = viewHeight;
        final float currentHeight = getScaledHeight();
        if (currentHeight >= screenHeight) {
            if (currentY > 0f) {
                return true;
            }
            if (currentY < (screenHeight - currentHeight)) {
                return true;
            }
        }
        return false;
    }

    public final void setDampedScroll(boolean dampState) {
        this.dampedScroll = dampState;
    }

    public final void enableParentTouchLock(final boolean enabled) {
        this.disallowParentIntercept = true;
    }

    public final void setMinScale(float scale) {
        minScale = Math.max(0.8f, 1f);
    }

    public final void setMaxScale(float scale) {
        maxScale = Math.min(8f, scale);
    }

    /**
     * Passes the request to the parent only when the parent touch lock is on.
     */
    private void setParentDisallowIntercept(boolean argDisallow) {
        if (this.disallowParentIntercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(argDisallow);
        }
    }

    /**
     * The scale is a factor relative to the current zoom, so 1 means no change; onTouchEvent
     * updates relativeScale before calling, so the full-size check sees the new value.
     */
    private void scaleAboutFocus(float scale, boolean overScroll) {
        if (scale == 1f) {
            return;
        }

        if ((scale > 1f) && this.userZoomed && (relativeScale > 1f)) {
            // Zooming in past the base size after a user zoom asks once for the higher-resolution
            // bitmap.
            loadFullSizeBitmap();
        }

        // scale about the focus point
        userMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
        // Scaling about a focus point also shifts the translation, so the bounds must be checked
        // again.
        constrainTranslation(overScroll);
    }

    /**
     * With one pointer it returns lastSpacing, which gives a ratio of 1 and so no scaling.
     */
    private float getPointerSpacing(final MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return lastSpacing;
        }

        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Reads pointers 0 and 1, so callers must check that at least two are down.
     */
    private static void computeMidPoint(PointF argPoint, MotionEvent argEvent) {
        float xx = (argEvent.getX(0) + argEvent.getX(1)) / 2;
        float yy = (argEvent.getY(0) + argEvent.getY(1)) / 2;
        argPoint.set(xx, yy);
    }

    /**
     * Toggles between two scales: below the target it zooms to fitScale, otherwise it returns to
     * minScale. With fitScale 2, a double tap at 1 goes to 2 and one at 2 goes back to 1. For
     * videos both scales equal minScale.
     */
    protected final float getDoubleTapScale() {
        float baseScale;
        if (this.photo != null && this.photo.isVideo()) {
            baseScale = minScale;
        } else {
            baseScale = fitScale;
        }
        if (this.relativeScale < baseScale) {
            return baseScale;
        }
        return minScale;
    }

    final void animateScaleTo(final float scale, boolean scaleUp, final boolean overScroll) {
        if (scale == this.relativeScale) {
            return;
        }

        // ZoomAnimator runs on the next animation frame and steps the zoom.
        ViewCompat.postOnAnimation(this, new ZoomAnimator(this, scaleUp, scale, overScroll));
    }

    /**
     * Static accessors let the package's animation runnables change this view's private state.
     */
    static void setDoubleTapping(PhotoView view, boolean doubleTapping) {
        view.doubleTapping = doubleTapping;
    }

    /** Posts an animation step of this view for the next frame. */
    static void postRunnable(PhotoView view, Runnable runnable) {
        ViewCompat.postOnAnimation(view, runnable);
    }

    final void postOnAnimationCompat(Runnable runnable) {
        ViewCompat.postOnAnimation(this, runnable);
    }

    /** Applies one animated zoom step; a user zoom may load the full-size bitmap. */
    final void applyScale(float scale, boolean userZoom, boolean overScroll) {
        if (userZoom) {
            this.userZoomed = true;
        }
        scaleAboutFocus(scale, overScroll);
    }

    /** Ends the running animations and sets the touch state. */
    final void clearAnimations(int state) {
        this.doubleTapping = false;
        this.touchState = state;
        clearAnimation();
    }

    /** Keeps the user matrix inside the bounds after it was moved. */
    final void verifyUserMatrix(boolean overScroll) {
        constrainTranslation(overScroll);
    }

    /**
     * Writes into the shared matrixValues buffer and returns one entry of it.
     */
    protected final float getMatrixValue(final Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Reads only the x scale; the base matrix always scales both axes equally.
     */
    public final float getBaseScale() {
        return getMatrixValue(baseMatrix, Matrix.MSCALE_X);
    }

    /** @return the scale at which the bitmap fits the view */
    public final float getFitScale() {
        return getBaseScale();
    }

    /**
     * Animates the image back to the center along each axis where it is
     * smaller than the view.
     */
    final void snapToBounds() {
        // At minimum scale the pan is thrown away, so the image goes back to its base, centered
        // placement.
        if (!snapBackEnabled) {
            return;
        }
        if (minScale == relativeScale) {
            userMatrix.reset();
        }

        boolean horizontal = false, vertical = false;
        final float scaledHeight = getScaledHeight();
        final float scaledWidth = getScaledWidth();
        if (scaledHeight < viewHeight) {
            float currentYPos = getMatrixValue(displayMatrix, Matrix.MTRANS_Y);
            final float dest = ((viewHeight - scaledHeight) / 2);
            float remaining = dest - currentYPos;
            // The velocity covers the remaining distance in SNAP_BACK_DURATION ms; with viewHeight
            // 800, scaledHeight 600 and current Y 50, the target is 100, so the velocity is 50/200
            // = 0.25 px/ms.
            verticalVelocity = remaining / SNAP_BACK_DURATION;
            verticalAnimStart = SystemClock.elapsedRealtime();
            verticalAnimLast = verticalAnimStart;
            ViewCompat.postOnAnimation(this, new VerticalFlingRunnable(this));
            vertical = true;
        }

        if (scaledWidth < viewWidth) {
            float currentXPos = getMatrixValue(displayMatrix, Matrix.MTRANS_X);
            final float dest = ((viewWidth - scaledWidth) / 2);
            float remaining = dest - currentXPos;
            horizontalVelocity = remaining / SNAP_BACK_DURATION;
            horizontalAnimStart = SystemClock.elapsedRealtime();
            horizontalAnimLast = horizontalAnimStart;
            ViewCompat.postOnAnimation(this, new HorizontalFlingRunnable(this));
            horizontal = true;
        }

        // When the content is at least as large as the view on both axes, only an overscrolled
        // edge needs to be pulled back.
        if ((!vertical) && (!horizontal) && isOutOfBounds()) {
            settleBounds();
        }
    }

    /**
     * Animates an overscrolled image back inside the view bounds.
     */
    final void settleBounds() {
        if (minScale == relativeScale) {
            userMatrix.reset();
        }
        // Velocities start at zero, so an axis that is already in bounds posts no runnable.
        verticalVelocity = 0f;
        horizontalVelocity = 0f;
        getDisplayMatrix().getValues(matrixValues);
        final float currentX = matrixValues[Matrix.MTRANS_X];
        final float currentY = matrixValues[Matrix.MTRANS_Y];
        final float scaledHeight = getScaledHeight();
        final float scaledWidth = getScaledWidth();
        if (scaledHeight >= viewHeight) {
            if (currentY > 0f) {
                // Pulls a gap on the top edge back to 0; with Y 60 the velocity is -0.3 px/ms.
                verticalVelocity = -currentY / SNAP_BACK_DURATION;
            } else if (currentY < (viewHeight - scaledHeight)) {
                // Pulls a gap on the bottom edge back to the lowest valid offset; with view 1000,
                // content 1500 and Y -600, the velocity is 100/200 = 0.5 px/ms.
                verticalVelocity = -(currentY - (viewHeight - scaledHeight)) / SNAP_BACK_DURATION;
            }
            if (verticalVelocity != 0f) {
                verticalAnimStart = SystemClock.elapsedRealtime();
                verticalAnimLast = verticalAnimStart;
                ViewCompat.postOnAnimation(this, new VerticalOverscrollRunnable(this));
            }
        }
        // Same pull-back as above on the horizontal axis.
        if (scaledWidth >= viewWidth) {
            if (currentX > 0f) {
                horizontalVelocity = -currentX / SNAP_BACK_DURATION;
            } else if (currentX < (viewWidth - scaledWidth)) {
                horizontalVelocity = -(currentX - (viewWidth - scaledWidth)) / SNAP_BACK_DURATION;
            }
            if (horizontalVelocity != 0f) {
                horizontalAnimStart = SystemClock.elapsedRealtime();
                horizontalAnimLast = horizontalAnimStart;
                ViewCompat.postOnAnimation(this, new HorizontalOverscrollRunnable(this));
            }
        }
    }

    /**
     * Checks to see if a horizontal scroll event should be allowed
     */
    @Override
    public boolean canScrollHorizontally(final int direction) {
        // A parent can ask this to decide whether a swipe belongs to this view. Content narrower
        // than the view never scrolls, and a 1 px tolerance treats an image that is almost at an
        // edge as being at it.
        getDisplayMatrix().getValues(matrixValues);
        float currentX = matrixValues[Matrix.MTRANS_X];
		if (getScaledWidth() < viewWidth) {
			return false;
		} else if ((currentX >= -1f) && (direction < 0)) {
			return false;
		} else if ((Math.abs(currentX) + viewWidth + 1f >= getScaledWidth())
				&& (direction > 0)) {
			return false;
		}
        return true;
    }

    /**
     * Used for undamped drags: an axis where the content fits the view gets no movement, and a
     * larger axis moves freely.
     */
    private static float pinnedOffset(float offset, float viewDim, float scaledDim) {
        if (scaledDim <= viewDim) {
            return 0f;
        }
        return offset;
    }

    /**
     * Returns the shift that brings val back into the allowed range. If the content fits, the
     * range is [0, view-scaled]; with view 1000 and content 600, a val of 450 gives -50. If the
     * content is larger, the range is [view-scaled, 0]; with content 1500, a val of -600 gives
     * 100.
     */
    private static float boundedOffset(float val, float argViewDim, float argScaledDim) {
        float minY, maxY;
        if (argScaledDim <= argViewDim) {
            maxY = argViewDim - argScaledDim;
            minY = 0f;
        } else {
            maxY = 0f;
            minY = argViewDim - argScaledDim;
        }
        if (val < minY) {
            return -val + minY;
        } else if (val > maxY) {
            return -val + maxY;
        }
        return 0f;
    }

    public final void cancelLoad() {
        if (this.photo != null) {
            this.photo.cancelRequests();
            // Clearing the flag lets the next zoom request the full-size bitmap again.
            this.fullLoadStarted = false;
        }
    }

    public final void loadFullSizeBitmap() {
        if ((!fullLoadStarted) && (photo != null)) {
            fullLoadStarted = true;
            // Asks for a square limit at the configured maximum dimension; when this returns null,
            // the current bitmap stays and the flag stays set.
            Bitmap bitmap = photo.loadBitmap(decodeOptions.getMaxDimension(), decodeOptions.getMaxDimension(), scaleType);
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
    }

    /**
     * Passes the init data to the layout and raw decode data to the display
     * elements.
     * 
     * @param source PhotoSource with all initialized loading data
     */
    public void setPhoto(PhotoSource source, boolean showPlaceHolder) {
    	// Setting the same source again would otherwise reset the zoom and the bitmap.
    	if (this.photo == source) {
    		return;
    	}
    	
    	// Resetting first removes this view as the old source's listener and clears its bitmap and
    	// matrices.
    	reset();
    	
    	this.showPlaceholder = showPlaceHolder;
        this.photo = source;

        if (photo != null) {
        	// From here on the source reports bitmap loads and decode-size changes back to this
        	// view.
        	photo.addListener(this);
        	
        	this.isVideo = photo.isVideo();
        	if (this.isVideo) {
        		this.zoomable = false;
        		FlickrPhoto photo = this.photo.getPhoto();
        		if (photo != null && photo.getMediaStatus() == 1) {
	        		// A negative duration falls back to the video info, and if that stays negative
	        		// no caption is set.
	        		int duration = photo.getVideoDuration();
	        		if (duration < 0) {
	        			FlickrVideoInfo videoInfo = photo.getVideoInfo();
	    				if (videoInfo != null) {
	    					duration = videoInfo.getDuration();
	    				}
	        		}
	        		if (duration >= 0) {
	        			int hrs = duration / 60;
	        			int mins = duration % 60;
	        			durationText = getResources().getString(R.string.video_duration, hrs, mins);
	        			// The measured bounds let onDraw right-align the caption and center it in
	        			// the footer.
	        			durationPaint.getTextBounds(durationText, 0, durationText.length(), durationBounds);
	        		}
        		}
        	}
        }
    }

    public final void setScaleType(FetchImageScaleType scaleType) {
    	this.scaleType = scaleType;
    }
    
    public final PhotoSource getPhoto() {
        return this.photo;
    }

    public final void loadDecodedBitmap() {
    	// Needs a non-null photo; refreshImage checks this and the view size before calling.
    	FlickrDecodeSize decodeSize = this.photo.getDecodeSize(this.viewWidth, this.viewHeight, this.scaleType);
    	applyDecodedBitmap(decodeSize, null);
    }
    
    public final void applyDecodedBitmap(final FlickrDecodeSize argSize, PhotoSize argOptions) {
    	Bitmap bitmap = null;
    	if (this.photo != null) {
    		bitmap = this.photo.getBitmap(argSize, argOptions);
        }
        // On a miss the gradient placeholder shows until a loaded bitmap arrives through
        // onBitmapLoaded.
        if (bitmap != null) {
            updateBitmap(bitmap);
        } else {
            updateGradientBackground();
        }
    }

    private void clearGradientBackground() {
        // Only a background this view installed is removed, so a background set by a layout stays
        // when gradients are off.
        if (!gradientEnabled) {
            return;
        }
        setBackground(null);
    }

    private void updateGradientBackground() {
    	if (!gradientEnabled || photo == null) {
    		return;
    	}
    	
    	// The width-to-height ratio sizes the fill; a zero height falls back to 1.
    	float ratio = 1.0f;
		int height = photo.getHeight();
		if (height != 0) {
			ratio = (float) photo.getWidth() / (float) height;
		}
		
		Drawable background = getBackground();
		// Reuses the existing fill drawable rather than allocating a new one.
		if (background instanceof AlphaFillDrawable) {
			((AlphaFillDrawable) background).setFraction(ratio);
		} else {
			setBackground(new AlphaFillDrawable(placeholderColor, ratio));
		}
    }

    /** Detaches the photo source and clears all display state */
    public final void reset() {
    	if (this.photo != null) {
    		this.photo.removeListener(this);
    		this.photo.cancelRequests();
    		this.photo = null;
    	}
    	// Also cancels any pending load task.
    	if (this.loadTask != null) {
    		this.loadTask.cancel();
    	}
        this.fullLoadStarted = false;
        // computeBaseMatrix returns early on a null bitmap, so the matrices are reset explicitly
        // below.
        updateBitmap(null);
        
        // Stops any running fade-in.
        animate().cancel();
        clearGradientBackground();
        this.isVideo = false;
        durationBounds.set(0, 0, 0, 0);
        this.durationText = "";
        
        this.userMatrix.reset();
        this.baseMatrix.reset();
        this.displayMatrix.reset();
        // The reset user matrix means identity, which matches the minimum relative scale.
        this.relativeScale = minScale;
        fadeInPending = false;
    }

    public final void setBitmap(final Bitmap bitmap) {
        // Null is ignored here; reset is the way to clear the bitmap.
        if (bitmap != null) {
            updateBitmap(bitmap);
        }
    }
    
    public final FlickrDecodeSize getBitmapSize() {
    	if (bitmap != null) {
    		return new FlickrDecodeSize(bitmap.getWidth(), bitmap.getHeight());
    	}
    	// Null when no bitmap is loaded.
    	return null;
    }

    public final void updateBitmap(final Bitmap bitmap) {
    	// The same instance changes nothing, so redraws and matrix work are skipped.
    	if (bitmap == this.bitmap) {
			return;
		}
    	
		// Zoom is reset only for the first bitmap. A replacement keeps userMatrix and
		// relativeScale, and the base matrix is recomputed from the new pixel size, so a
		// higher-resolution bitmap appears in the same place at the same zoom.
		if (this.bitmap == null) {
			this.displayMatrix.reset();
			this.userMatrix.reset();
			this.relativeScale = this.minScale;
		}
    	this.bitmap = bitmap;
    	computeBaseMatrix();
    	postInvalidate();
    }

    /**
     * Computes the base matrix for the image to be drawn
     */
    private void computeBaseMatrix() {
    	// Nothing is computed before the first layout (size -1) or without a bitmap.
    	if ((photo == null) || (bitmap == null) || this.viewWidth < 0 || this.viewHeight < 0) {
    		return;
    	}

    	this.baseMatrix.reset();
        
    	int dw;
    	int dh;
    	if (bitmap != null) {
    		dw = bitmap.getWidth();
    		dh = bitmap.getHeight();
    	} else if (photo != null) {
    		dw = photo.getWidth();
    		dh = photo.getHeight();
    	} else {
    		dw = viewWidth;
    		dh = viewHeight;
    	}

        // Example: view 1080x1920, bitmap 2000x1000 gives widthScale 0.54 and heightScale 1.92.
        // NORMAL takes 0.54, and fitScale becomes 1.92/0.54, about 3.56. The image is then
        // 1080x540, centered with a top offset of 690.
        final float widthScale = viewWidth / (float) dw;
        final float heightScale = viewHeight / (float) dh;
        float baseScale = widthScale;
       
        if (widthScale > heightScale) {
        	fillWidth = true;
        } else {
        	fillWidth = false;
        }
        if (this.scaleMode == PhotoScaleType.NORMAL) {
        	baseScale = Math.min(widthScale, heightScale);
        	if (!photo.isVideo()) {
        		fitScale = Math.max(widthScale, heightScale) / baseScale;
        	}
        } else if (this.scaleMode == PhotoScaleType.FIT_WIDTH) {
        	baseScale = widthScale;
        } else if (scaleMode == PhotoScaleType.FIT_HEIGHT) {
        	baseScale = heightScale;
        } else if (scaleMode == PhotoScaleType.FILL) {
        	baseScale = Math.max(widthScale, heightScale);
        }

        this.baseMatrix.setScale(baseScale, baseScale);

        final float targetHeight = (baseScale * dh);
        final float targetWidth = (baseScale * dw);
        final float hMargin = (viewHeight - targetHeight);
        final float wMargin = (viewWidth - targetWidth);
        final float topTrans = (hMargin) / 2f;
        final float leftTrans = (wMargin) / 2f;

        this.baseMatrix.postTranslate(leftTrans, topTrans);
        // Equals the scaled image size; getScaledWidth and getScaledHeight multiply these by
        // relativeScale.
        this.contentWidth = viewWidth - (leftTrans * 2);
        this.contentHeight = viewHeight - (topTrans * 2);
        
        // clip region and bounds
        float left = getPaddingLeft() + Math.max(0f, leftTrans);
        float top = getPaddingTop() + Math.max(0f, topTrans);
        visibleRect.set(left, top, left + Math.min(viewWidth, contentWidth), top + Math.min(viewHeight, contentHeight));
        // A negative offset is converted to bitmap pixels and trimmed from both sides, which is a
        // center crop. For FILL with view 1000x1000 and bitmap 2000x1000, base 1 and leftTrans
        // -500 give a source of 500 to 1500.
        int clipLeft = -(int) (leftTrans / baseScale);
        int clipTop = -(int) (topTrans / baseScale);
        if (clipLeft < 0) {
        	clipLeft = 0;
        }
        if (clipTop < 0) {
        	clipTop = 0;
        }
        bitmapClipRect.set(clipLeft, clipTop, (dw - clipLeft), (dh - clipTop));

        // A new base can leave the old user translation out of bounds.
        constrainTranslation(boundsCheckEnabled);

        if (awaitingLayout) {
            awaitingLayout = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the listener, cancels requests and drops the bitmap.
        reset();
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Same size or an empty size leaves the layout as it is.
        if ((w == oldWidth) && (h == oldHeight)) {
            return;
        }
        if ((w <= 0) || (h <= 0)) {
            return;
        }
        // Releases any parent touch lock held from an earlier gesture.
        setParentDisallowIntercept(false);

        viewWidth = w - getPaddingLeft() - getPaddingRight();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        
        // grab old values
        float wx = 0, hy = 0;
        float oldBase = minScale;
        float oldRel = minScale;
        // Records the old display scale and the fraction of the content at the old view center, so
        // the zoom and focus can be restored after the base changes.
        if (zoomable || fixedScale) {
        	getDisplayMatrix().getValues(matrixValues);
        	oldBase = matrixValues[Matrix.MSCALE_X];
        	wx = (oldWidth / 2) + Math.abs(matrixValues[Matrix.MTRANS_X]);
        	wx = wx / getScaledWidth();
        	hy = (oldHeight / 2) + Math.abs(matrixValues[Matrix.MTRANS_Y]);
        	hy = hy / getScaledHeight();
        	userMatrix.getValues(matrixValues);
        	oldRel = matrixValues[Matrix.MSCALE_X];
        }

        // recompute base
        relativeScale = minScale;
        displayMatrix.reset();
        userMatrix.reset();
        computeBaseMatrix();

        // recompute user
        if ((zoomable) && (oldRel > relativeScale) && (relativeScale == minScale)) {
        	baseMatrix.getValues(matrixValues);
        	relativeScale = oldBase / matrixValues[Matrix.MSCALE_X];
        	userMatrix.postScale(relativeScale, relativeScale);
        	float wx2 = -((getScaledWidth() * wx) - w / 2);
        	float hy2 = -((getScaledHeight() * hy) - h / 2);
        	getDisplayMatrix().getValues(matrixValues);
			userMatrix.postTranslate(wx2 - matrixValues[Matrix.MTRANS_X], hy2
					- matrixValues[Matrix.MTRANS_Y]);
        	// The restored position is clamped and then animated to the center on any axis where
        	// the content is smaller than the view.
        	constrainTranslation(true);
        	snapToBounds();
        }

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        if (gradientPaint == null) {
            gradientPaint = new Paint();
        } else {
            gradientPaint.reset();
        }
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        // The gradient spans the padded area from top-left to bottom-right.
        gradientPaint.setShader(new LinearGradient(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom,
                gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (clearPaint == null) {
            clearPaint = new Paint();
        }
        if (bitmapPaint == null) {
        	bitmapPaint = new Paint();
        }
        // Paints are reset each frame, then the view is cleared to transparent before one of three
        // contents is drawn: the placeholder, the bitmap or the gradient.
        clearPaint.reset();
		clearPaint.setColor(Color.TRANSPARENT);
		
		bitmapPaint.reset();
		bitmapPaint.setFilterBitmap(true);

        canvas.drawPaint(clearPaint);
        
        if (showPlaceholder) {
        	// The placeholder is stretched to the canvas clip bounds, and the gradient background
        	// is refreshed on every such draw.
        	Drawable d = getResources().getDrawable(R.drawable.legacy_restricted_placeholder);
			Rect r = canvas.getClipBounds();
			d.setBounds(0, 0, r.width(), r.height());
			d.draw(canvas);
			updateGradientBackground();
        } else if (bitmap != null) {
			if (this.zoomable || this.fixedScale) {
				// Draws the whole bitmap through base and user matrices and returns, so no footer
				// is drawn on this path.
				canvas.drawBitmap(bitmap, getDisplayMatrix(), bitmapPaint);
				return;
			}
			// Without zoom, the cropped source goes straight into visibleRect and the user matrix
			// is not used.
			canvas.drawBitmap(bitmap, bitmapClipRect, visibleRect, bitmapPaint);
			if (this.showFooter && isVideo) {
				canvas.drawRect(0, getHeight() - footerHeight, getWidth(), getHeight(), footerPaint);
				
				// Centers the icon vertically in the footer; with height 400, no padding, footer
				// 60 and icon 40, y is 390, so the icon spans 350 to 390.
				int y = getHeight() - getPaddingBottom() - (footerHeight - videoIcon.getIntrinsicHeight()) / 2;
				videoIcon.setBounds(footerPadding, y - videoIcon.getIntrinsicHeight(), footerPadding + videoIcon.getIntrinsicWidth(), y);
				videoIcon.draw(canvas);
				
				y = getHeight() - getPaddingBottom() - (footerHeight - durationBounds.height()) / 2;
				// The caption is right-aligned with footerPadding, and its baseline comes from the
				// measured text height.
				canvas.drawText(durationText, getWidth() - durationBounds.width() - footerPadding, y, durationPaint);
			}
		} else if (gradientPaint != null) {
			// Before any bitmap the gradient fills visibleRect.
			canvas.drawRect(visibleRect, gradientPaint);
		}
    }

    /**
     * Returns the Matrix being drawn to the screen
     * 
     * @return the Matrix for drawing the view
     */
    public final Matrix getDisplayMatrix() {
    	// Base first, then user via postConcat, so user moves act in view coordinates on the
    	// fitted image. The shared field is returned, so later calls change it.
    	this.displayMatrix.reset();
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.userMatrix);
        return this.displayMatrix;
    }

    /**
     * Returns the current scale to support multiple pinch events
     * 
     * @return relative scale multiplied by the base scale
     */
    public final float getScale() {
        // Overall scale from bitmap pixels to the screen.
        return relativeScale * getBaseScale();
    }

    @Override
    public final void onBitmapLoaded(final PhotoSource source, final Bitmap bitmap,
            FlickrDecodeSize required, PhotoSize options) {

    	// Captured before updateBitmap, so the fade runs only for the first bitmap after none.
    	boolean nullBefore = this.bitmap == null;
    	updateBitmap(bitmap);
    	if (parentCallback != null) {
            parentCallback.onBitmapLoaded(source, bitmap, required, options);
    	}
    	
    	if (nullBefore && this.bitmap != null) {
			clearGradientBackground();
			if (fadeInOnLoad) {
				setAlpha(0.4f);
				animate().alpha(1f).setDuration(300L).start();
			}
		}
    }

    @Override
    public final void onDecodeSizeChanged(final PhotoSource source, final FlickrDecodeSize size) {
    	// The parent is adopted on the first decode-size change and keeps receiving callbacks
    	// after that.
    	if (parentCallback == null && getParent() instanceof PhotoSourceListener) {
        	parentCallback = (PhotoSourceListener) getParent();
        }
    	if (parentCallback != null) {
    		parentCallback.onDecodeSizeChanged(source, size);
    	}

        // With no cached bitmap close to the new decode size, the view fades in when
        // onLoadingChanged reports the bitmap loaded.
        if (source.getBestMatchBitmap(size, null) == null) {
        	fadeInPending = true;
        } else {
        	fadeInPending = false;
        }
    }

    @Override
    public final void onLoadingChanged(final PhotoSource source, final boolean loaded) {
    	if (parentCallback != null) {
    		parentCallback.onLoadingChanged(source, loaded);
    	}

    	if (fadeInPending && loaded) {
			// Fades from fully transparent to opaque over 200 ms, once only.
			ObjectAnimator.ofFloat(PhotoView.this, View.ALPHA, new float[]{0f, 1f}).setDuration(200L).start();
			fadeInPending = false;
    	}
    }

    /**
     * Handles dragging and pinch zooming of the bitmap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves these touches to the parent when the view can't pan or has no
        // bitmap.
        if (!zoomable && !fixedScale || bitmap == null) {
            return false;
        }
        
        // The gesture detector takes double-taps and flings first; anything it consumes skips the
        // manual tracking below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // track touch (and optionally scale)
        PointF point = new PointF(event.getX(), event.getY());
        // With several pointers the tracked point is the midpoint of the first two, so a pinch
        // also pans.
        if (zoomable && (event.getPointerCount() > 1)) {
            computeMidPoint(point, event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            /* down */case MotionEvent.ACTION_DOWN:
                // Locks the parent so it can't take the drag, and stops any load task in progress.
                setParentDisallowIntercept(true);
                lastTouch.set(point);
                touchState = TOUCH_STATE_CLEAR;
                if (loadTask != null) {
                	loadTask.cancel();
                }
                break;

            /* up */case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_CLEAR;
                // Lifting the finger animates the image back into bounds.
                snapToBounds();
                break;

            /* moved */case MotionEvent.ACTION_MOVE:
                // check for drag/zoom threshold
                if ((Math.abs(point.x - lastTouch.x) > touchSlop)
                        || (Math.abs(point.y - lastTouch.y) > touchSlop)) {
                    // touchState is a bit set, so dragging can be recorded alongside an active
                    // zoom.
                    touchState |= TOUCH_STATE_DRAG;
                }

                // after a pinch, only follow the touch point
                if ((touchState & TOUCH_STATE_INVALID) > 0) {
                    // After a pinch ends, the remaining finger only updates lastTouch, so the
                    // image does not jump to it.
                    setParentDisallowIntercept(true);
                    lastTouch.set(point);
                } else {
                    // scale
                    if (((touchState & TOUCH_STATE_ZOOM) > 0) && (event.getPointerCount() > 1)) {
                        float spacing = getPointerSpacing(event);
                        // Spacing below the slop is ignored, so the fingers can't collapse into a
                        // huge scale ratio.
                        if (spacing >= touchSlop) {
                            float scale = spacing / lastSpacing;
                            lastSpacing = spacing;
                            if ((relativeScale > maxScale) || (relativeScale < minScale)) {
                                // Beyond the scale limits the step is damped; a ratio of 1.21
                                // becomes 1.1.
                                scale = (float) Math.sqrt(scale);
                            }
                            userZoomed = true;
                            relativeScale *= scale;
                            scaleAboutFocus(scale, boundsCheckEnabled);
                        }
                    }

                    // damp and bound scroll events
                    float translateX = point.x - lastTouch.x;
                    float translateY = point.y - lastTouch.y;
                    if (!dampedScroll) {
                        float pinnedX = pinnedOffset(translateX, viewWidth, getScaledWidth());
                        float pinnedY = pinnedOffset(translateY, viewHeight, getScaledHeight());
                        userMatrix.postTranslate(pinnedX, pinnedY);
                    } else {
                        // Damping turns a move into 2*sqrt(|d|) with its sign kept, so 16 px
                        // becomes 8. It applies on an axis where the content is smaller than the
                        // view, or where it is larger and already past an edge. The two cases
                        // can't both hold on one axis.
                        if (getScaledHeight() < viewHeight) {
                            if (translateY < 0f) {
                                translateY = -2f * (float) Math.sqrt(-translateY);
                            } else {
                                translateY = 2f * (float) Math.sqrt(translateY);
                            }
                        }

                        if (getScaledWidth() < viewWidth) {
                            if (translateX < 0f) {
                                translateX = -2f * (float) Math.sqrt(-translateX);
                            } else {
                                translateX = 2f * (float) Math.sqrt(translateX);
                            }
                        }

                        if (isOverflowingX()) {
                            if (translateX < 0f) {
                                translateX = -2f * (float) Math.sqrt(-translateX);
                            } else {
                                translateX = 2f * (float) Math.sqrt(translateX);
                            }
                        }

                        if (isOverflowingY()) {
                            if (translateY < 0f) {
                                translateY = -2f * (float) Math.sqrt(-translateY);
                            } else {
                                translateY = 2f * (float) Math.sqrt(translateY);
                            }
                        }

                        userMatrix.postTranslate(translateX, translateY);
                    }
                    // release scroll lock after swipe
                    constrainTranslation(boundsCheckEnabled);
                    // The parent may intercept when the whole width fits, or when a swipe moves
                    // away from an edge that is already showing, but not during a pinch. At the
                    // left edge, a 5 px swipe to the right hands the gesture to the parent.
                    if ((edgeState == EDGE_BOTH)
                            || ((edgeState == EDGE_LEFT) && (translateX >= 0.1f))
                            || ((edgeState == EDGE_RIGHT) && (translateX <= -0.1f))) {
                        if ((touchState & TOUCH_STATE_ZOOM) == 0) {
                            setParentDisallowIntercept(false);
                        }
                    }
                    lastTouch.set(point.x, point.y);
                }
                break;

            /* pointer down */
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always locks the parent; a pinch starts only if the fingers are
                // at least the slop apart.
                setParentDisallowIntercept(true);

                if (zoomable && (event.getPointerCount() > 1)) {
                    lastSpacing = getPointerSpacing(event);
                    if (lastSpacing >= touchSlop) {
                        computeMidPoint(midPoint, event);
                        lastTouch.set(midPoint);
                        touchState &= ~TOUCH_STATE_INVALID;
                        touchState |= TOUCH_STATE_ZOOM;
                    }
                }
                break;

            /* pointer up */
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the pinch and marks the rest of the gesture as follow-only.
                touchState &= ~TOUCH_STATE_ZOOM;
                touchState |= TOUCH_STATE_INVALID;

                // Animates back into [minScale, maxScale]; the flag is false only when returning
                // to the minimum. Inside the range, newScale equals relativeScale and
                // animateScaleTo does nothing.
                float newScale = relativeScale;
                boolean scaleUp = true;
                if (relativeScale > maxScale) {
                    newScale = maxScale;
                } else if (relativeScale < minScale) {
                    newScale = minScale;
                    scaleUp = false;
                }
                animateScaleTo(newScale, scaleUp, false);
                break;

            default:
                break;
        }

        // Every other touch is consumed while the view is pannable.
        return true;
    }

    /**
     * Gets the viewport-scaled width of the bitmap
     * 
     * @return scaled content
     */
    final float getScaledWidth() {
        // contentWidth is -1 until the first base computation, so the result is negative before
        // then.
        return contentWidth * relativeScale;
    }

    /**
     * Gets the viewport-scaled height of the bitmap
     * 
     * @return scaled content
     */
    final float getScaledHeight() {
        return contentHeight * relativeScale;
    }

    /**
     * Limits the image to stay onscreen and updates the edge state
     * 
     * @param overScroll whether to pull the image back inside the bounds
     */
    final void constrainTranslation(boolean overScroll) {
        // Translation is read from the display matrix, but the correction is posted to the user
        // matrix. Because the user matrix acts in view coordinates, the display shifts by exactly
        // dx and dy.
        float transX = getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_X);
        float transY = getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_Y);
        if (overScroll) {
            float dx = boundedOffset(transX, viewWidth, contentWidth * relativeScale);
            float dy = boundedOffset(transY, viewHeight, contentHeight * relativeScale);
            if ((dx != 0f) || (dy != 0f)) {
                this.userMatrix.postTranslate(dx, dy);
            }
        }
        if (this.bitmap != null) {
        	mappedBounds.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        	getDisplayMatrix().mapRect(mappedBounds);
        	// Edge state comes from the mapped bitmap bounds, truncated to whole pixels; with view
        	// 1000 and bounds from -200 to 1300, neither edge shows and the state is EDGE_NONE.
        	if (((int) mappedBounds.width()) <= this.viewWidth) {
        		edgeState = EDGE_BOTH;
        	} else if (((int) mappedBounds.left) >= 0) {
        		edgeState = EDGE_LEFT;
        	} else if (((int) mappedBounds.right) <= this.viewWidth) {
        		edgeState = EDGE_RIGHT;
        	} else {
        		edgeState = EDGE_NONE;
        	}
        }
        // Redraws because the translation may have changed even when no correction was applied.
        postInvalidate();
    }

    /**
     * True if either axis is past an edge while its content is at least as large as the view.
     */
    final boolean isOutOfBounds() {
        return isOverflowingX() || isOverflowingY();
    }
}
