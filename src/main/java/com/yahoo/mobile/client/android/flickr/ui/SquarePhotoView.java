/*
 * Shows one photo as a square tile, center-cropped into the view's bounds, with optional video
 * footer, private-lock badge and selection frame drawn over it. bindPhoto creates a
 * FlickrPhotoSource for the photo; once the view has a size, updateDecodeSize asks that source for
 * a bitmap that fits the measured size within the limit set through setDownscale, and
 * onDownscaleChanged raises the size later. The photo-info cache reports changes by id through
 * onChanged, which reloads the photo. Attach registers the cache observer and downscale listener,
 * detach drops them, and clear or release drops the photo and its source.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Checkable;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PhotoInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.StringListener;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrVideoInfo;

/**
 * A view to display a photo - center cropped into a square.
 */
public class SquarePhotoView extends View implements Checkable, StringListener<FlickrPhoto>,
        DownscaleListener {

    /**
     * Multiplies each colour channel by 0xe6/0xff (about 90%), slightly dimming private photos
     * while the lock badge shows.
     */
    private static final ColorFilter privateFilter = new LightingColorFilter(0xe6e6e6, 0);
    /**
     * Built once in the static block below, like privateFilter, so updateColorFilter can compare
     * filters by identity.
     */
    private static final ColorFilter desaturateFilter;

    static {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(.3f);
        desaturateFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * The static paints, icons and footerHeight are shared by every instance and are created by
     * the first instance that needs them.
     */
    private static Paint selectedStrokePaint;
    private static Paint selectedFillPaint;

    /**
     * Per-view paint whose colour filter updateColorFilter switches between desaturated, private
     * and none.
     */
    private final Paint bitmapPaint = new Paint();

    /**
     * Filled by setDurationText with the measured bounds of the duration text, and reset to empty
     * by clear.
     */
    private final Rect durationBounds = new Rect();
    /**
     * Part of the bitmap that is drawn, as computed by computeCenterCrop.
     */
    private final Rect srcRect = new Rect();
    /**
     * Where the bitmap is drawn, namely the whole view; reset whenever the bitmap or the size
     * changes.
     */
    private final Rect dstRect = new Rect();
    /**
     * Reused by onDraw to read the canvas clip bounds without allocating.
     */
    private final Rect clipRect = new Rect();


    private boolean desaturated = false;
    private int backgroundColor;
    private int dimmedColor;

    private boolean showLock = false;
    /**
     * Decoded lazily the first time setShowLock(true) is called, then kept for all instances.
     */
    private static Bitmap cameraRollIcon;
    /**
     * True when the bound photo is neither public, family nor friend; set in bindPhoto and reset
     * by clear.
     */
    private boolean isPrivate = false;

    private boolean showVideoIcon = false;
    private boolean unusedFlag = false;

    private static TextPaint durationPaint;
    private static Paint footerPaint;
    private static Drawable videoIcon;
    private boolean placeholderVisible = false;
    /**
     * True for a video whose media status is 2; such videos get no duration text.
     */
    private boolean videoProcessing = false;
    /**
     * Tracks window attachment so setDownscale and bindPhoto only register listeners while
     * attached; onAttachedToWindow registers them otherwise.
     */
    private boolean attached = false;
    /* package */boolean decodeLocked = false;
    /**
     * Left edge of the video icon, set to the same margin as the lock badge.
     */
    private int videoIconX;

    private String durationText = null;


    /**
     * Footer height, in pixels.
     */
    private static int footerHeight;

    /**
     * Offsets of the lock badge from the top-left corner, in pixels.
     */
    private int lockMarginLeft;


    private int lockMarginTop;


    /**
     * The photo to render.
     */
    private FlickrPhoto photo;

    /**
     * Shared telemetry instance, handed to each new photo source as its overlay listener.
     */
    private FlickrDownloadTelemetry telemetry;


    /**
     * The photo source that is used for fetching and caching photos.
     */
    /* package */PhotoSource photoSource;

    /**
     * Data hub for this view.
     */
    private FlickrDataHub dataHub;

    /**
     * Pending load from the photo-info cache, kept with photoId so it can be unregistered on
     * clear, detach or the next change.
     */
    private ResultListener<FlickrPhoto> photoListener;

    /**
     * The current bitmap being used for rendering.
     */
    /* package */Bitmap bitmap;

    /**
     * The size of the current bitmap.
     */
    /* package */PhotoSize bitmapSize;

    /**
     * True if a decode has been requested for the current size.
     */
    private boolean decodeRequested;

    /* package */DownscaleController downscaleController;


    /* package */boolean showPlaceholder;

    /**
     * Downscale limit set through setDownscale; null means no limit, so updateDecodeSize requests
     * the full needed size directly.
     */
    private PhotoSize currentSize;

    /**
     * Set by setPosition and reset to -1 by clear.
     */
    private int position;


    private boolean checked;
    /**
     * Only toggle checks this; setChecked changes the state regardless.
     */
    private boolean checkable = true;
    private boolean animated = false;
    private boolean hideBackground = false;
    private boolean hideForeground = false;
    private boolean hideCrossCenter = false;


    private String photoId;

    /**
     * One handler for the view's lifetime, so the same object can be added to and removed from
     * each photo source.
     */
    private final PhotoSourceListener photoSourceListener = new PhotoSourceHandler(this);


    /* package */FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_CROP;

    private boolean initialized = false;

    /**
     * Each constructor loads resources at once, so the shared paints exist before any measure or
     * draw.
     */
    public SquarePhotoView(Context context) {
        super(context);
        initResources();
    }

    public SquarePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public SquarePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    /**
     * Detaches this view from the old controller before replacing it, so the old one never calls a
     * view it no longer controls; the new one is registered only while attached.
     */
    public final void setDownscale(PhotoSize size, DownscaleController downscale) {
        this.currentSize = size;
        if (this.downscaleController != null) {
            this.downscaleController.removeDownscaleListener(this);
        }

        this.downscaleController = downscale;

        if (this.attached) {
            if (this.downscaleController != null) {
                this.downscaleController.addDownscaleListener(this);
            }
        }
    }

    /**
     * Applies the size to the decode and attempts to set it from the cache.
     */
    private void applyDecodedSize(FlickrDecodeSize size, PhotoSize maxDimension) {
        // The source may return null here; decodeRequested is still set, so onDownscaleChanged
        // does not ask again for this photo.
        if (photoSource != null) {
            Bitmap bitmap = photoSource.getBitmap(size, maxDimension);
            if (bitmap != null) {
                setBitmapWithSize(bitmap, maxDimension);
            }
        }
        this.decodeRequested = true;
    }

    @Override
    public final void onDownscaleChanged() {
        // Upgrades only when no decode is requested yet and an image is already shown at a known
        // size, and only to a larger size.
        if (!decodeRequested && currentSize != null && bitmapSize != null && photoSource != null) {
            // Example: if the shown bitmap's size has max dimension 240 and the view now needs
            // 480, the larger size is requested; a need of 240 or less changes nothing.
            FlickrDecodeSize size = photoSource.getDecodeSize(getMeasuredWidth(), getMeasuredHeight(), scaleType);

            final PhotoSize maximumSize = PhotoSize.forDimension(Math.max(size.width, size.height));

            if (maximumSize.getMaxDimension() > bitmapSize.getMaxDimension()) {
                applyDecodedSize(size, maximumSize);
            }
        }
    }

    public final void setScaleType(FetchImageScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public final void setPlaceholder(boolean visible) {
        placeholderVisible = visible;
        invalidate();
    }

    public final void lockDecode(boolean locked) {
        decodeLocked = true;
    }

    /**
     * Priority: desaturate wins over the private dimming, which needs both showLock and isPrivate;
     * otherwise no filter. It invalidates only when the filter really changes.
     */
    private void updateColorFilter() {
        ColorFilter current = bitmapPaint.getColorFilter();

        if (desaturated) {
            if (current != desaturateFilter) {
                bitmapPaint.setColorFilter(desaturateFilter);
                invalidate();
            }
        } else if (showLock && isPrivate) {
            if (current != privateFilter) {
                bitmapPaint.setColorFilter(privateFilter);
                invalidate();
            }
        } else if (current != null) {
            bitmapPaint.setColorFilter(null);
            invalidate();
        }
    }

    /**
     * Does nothing when the value is unchanged, so the icon is decoded at most once and redraws
     * are avoided.
     */
    public final void setShowLock(boolean showLock) {
        if (this.showLock != showLock) {
            this.showLock = showLock;

            if (this.showLock && cameraRollIcon == null) {
                cameraRollIcon = BitmapFactory.decodeResource(getResources(),
                        com.yahoo.mobile.client.android.flickr.R.drawable.icn_camera_roll_private);
            }

            updateColorFilter();
            invalidate();
        }
    }


    /**
     * Refreshes the shared selection paints from resources, since their colour and stroke width
     * may depend on the configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (selectedStrokePaint != null) {
            selectedStrokePaint.setColor(getResources().getColor(
                    com.yahoo.mobile.client.android.flickr.R.color.selected_photo_color));
            selectedStrokePaint.setStrokeWidth(getResources().getDimension(
                    com.yahoo.mobile.client.android.flickr.R.dimen.selected_photo_stroke));
        }
        if (selectedFillPaint != null) {
            selectedFillPaint.setColor(getResources().getColor(
                    com.yahoo.mobile.client.android.flickr.R.color.selected_photo_color));
            selectedFillPaint.setAlpha(getResources().getInteger(
                    com.yahoo.mobile.client.android.flickr.R.integer.selected_photo_overlay_alpha));
        }
    }

    /**
     * The null checks make the first instance create the shared paints and icons, and later
     * instances reuse them; per-view colours and margins are read every time.
     */
    private void initResources() {

        backgroundColor = getResources().getColor(com.yahoo.mobile.client.android.flickr.R.color.photo_card_bg);
        dimmedColor = getResources().getColor(com.yahoo.mobile.client.android.flickr.R.color.profile_header_dimmed_cover);

        lockMarginLeft = getResources().getDimensionPixelSize(
                com.yahoo.mobile.client.android.flickr.R.dimen.square_photo_view_lock_margin_left);
        lockMarginTop = getResources().getDimensionPixelSize(
                com.yahoo.mobile.client.android.flickr.R.dimen.square_photo_view_lock_margin_top);
        videoIconX = lockMarginLeft;

        if (videoIcon == null) {
            videoIcon = getResources().getDrawable(com.yahoo.mobile.client.android.flickr.R.drawable.icn_video);
        }

        if (durationPaint == null) {
            durationPaint = new TextPaint();
            Typeface regularFont = TypefaceCache.loadTypeface(getResources(),
                    getResources().getString(com.yahoo.mobile.client.android.flickr.R.string.font_proxima_nova_regular));
            durationPaint.setTypeface(regularFont);
            durationPaint.setColor(getResources().getColor(com.yahoo.mobile.client.android.flickr.R.color.white));
            durationPaint.setTextSize(getResources().getDimension(
                    com.yahoo.mobile.client.android.flickr.R.dimen.font_h4_size));

            // footerHeight is read only together with the first durationPaint, so it is not
            // refreshed later.
            footerHeight = getResources().getDimensionPixelSize(
                    com.yahoo.mobile.client.android.flickr.R.dimen.photo_thumbnail_footer_height);
        }

        if (footerPaint == null) {
            footerPaint = new TextPaint();

            footerPaint.setColor(getResources().getColor(
                    com.yahoo.mobile.client.android.flickr.R.color.header_bar_semi_transparent));
            footerPaint.setStyle(Paint.Style.FILL);
        }

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        if (selectedStrokePaint == null) {
            selectedStrokePaint = new Paint();
            selectedStrokePaint.setStyle(Paint.Style.STROKE);
            selectedStrokePaint.setColor(getResources().getColor(
                    com.yahoo.mobile.client.android.flickr.R.color.selected_photo_color));
            selectedStrokePaint.setStrokeWidth(getResources().getDimension(
                    com.yahoo.mobile.client.android.flickr.R.dimen.selected_photo_stroke));
        }

        if (selectedFillPaint == null) {
            selectedFillPaint = new Paint();
            selectedFillPaint.setStyle(Paint.Style.FILL);
            selectedFillPaint.setColor(getResources().getColor(
                    com.yahoo.mobile.client.android.flickr.R.color.selected_photo_color));
            selectedFillPaint.setAlpha(getResources().getInteger(
                    com.yahoo.mobile.client.android.flickr.R.integer.selected_photo_overlay_alpha));
        }

        if (telemetry == null) {
            telemetry = FlickrDownloadTelemetry.getInstance();
        }
    }

    /**
     * Expects non-null text and an already created durationPaint, which initResources guarantees.
     */
    private void setDurationText(String text) {
        durationText = text;
        durationPaint.getTextBounds(durationText, 0, durationText.length(), durationBounds);
    }

    public final void setDesaturated(boolean desaturated) {
        if (desaturated != this.desaturated) {
            this.desaturated = desaturated;
            updateColorFilter();
        }
    }

    /**
     * Always measures a square. Layout params with fixed sizes win, e.g. 120 by 80 gives 120 by
     * 120; otherwise the larger EXACTLY or AT_MOST spec size is used, and only when both are
     * UNSPECIFIED does the default measure apply.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params.width >= 0 && params.height >= 0) {
            final int size = Math.max(params.width, params.height);
            setMeasuredDimension(size, size);
            return;
        }

        int width = -1;
        int height = -1;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (width >= 0 || height >= 0) {
            final int size = Math.max(width, height);
            setMeasuredDimension(size, size);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Uses a cached bitmap of the needed size at once if there is one. Otherwise, with no limit or
     * a limit at least as large, it requests the needed size. Under a smaller limit it first shows
     * the limited size and requests the full size only if that limited bitmap came back.
     */
    private void updateDecodeSize(int measuredWidth, int measuredHeight) {
        FlickrDecodeSize decodeSize = photoSource.getDecodeSize(measuredWidth, measuredHeight, scaleType);
        final PhotoSize maximumSize = PhotoSize.forDimension(Math.max(decodeSize.width, decodeSize.height));
        Bitmap temp = photoSource.getCachedBitmap(decodeSize);
        if (temp == null) {
            if (currentSize == null || currentSize.getMaxDimension() >= maximumSize.getMaxDimension()) {
                applyDecodedSize(decodeSize, maximumSize);
            } else {
                temp = photoSource.getBitmap(decodeSize, currentSize);
                if (temp != null) {
                    setBitmapWithSize(temp, currentSize);
                    applyDecodedSize(decodeSize, maximumSize);
                }
            }
        } else {
            setBitmapWithSize(temp, maximumSize);
        }
    }


    /**
     * Decoding waits for a real size: a bind before layout only sets up the source, and the first
     * non-zero size applies the safe-search check and starts the decode here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            if (photoSource != null) {
                if (!SafeSearchFilter.isViewable(photoSource.getPhoto(), getContext())) {
                    showPlaceholder = true;
                } else {
                    showPlaceholder = false;
                    updateDecodeSize(w, h);
                }
            }

            // The crop depends on the view's size, so it is recomputed for a bitmap already shown.
            if (bitmap != null) {
                dstRect.set(0, 0, w, h);
                computeCenterCrop(bitmap, dstRect, srcRect);
                dstRect.inset(0, 0);
            }
        }
    }

    /**
     * Scales the bitmap so it covers dst along its tighter axis and trims the overflow evenly from
     * both ends of the other. Example: 200x100 into 100x100 gives yScale 1 > xScale 0.5, overflow
     * 100, offset 50, src (50,0,150,100). A 100x200 bitmap gives src (0,50,100,150). A zero-size
     * bitmap gives an empty src.
     */
    private void computeCenterCrop(Bitmap bitmap, Rect dst, Rect src) {
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            float xScale = (float) dst.width() / (float) bitmap.getWidth();
            float yScale = (float) dst.height() / (float) bitmap.getHeight();
            float scale;
            float maxOverflow = 0;

            // Equal scales mean the aspect ratios match, so the whole bitmap is used.
            if (xScale == yScale) {
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                scale = xScale;
                int insetDelta = (int) (scale * maxOverflow);
                src.inset(insetDelta, insetDelta);
            } else if (xScale > yScale) {
                scale = xScale;
                float overflow = (float) bitmap.getHeight() * scale - (float) dst.height();
                float offset = overflow / scale / 2.0f;
                src.set(0, Math.round(offset), bitmap.getWidth(), bitmap.getHeight() - Math.round(offset));

                int insetDelta = (int) (scale * maxOverflow);
                src.inset(insetDelta, insetDelta);
            } else {
                scale = yScale;
                float overflow = (float) bitmap.getWidth() * scale - (float) dst.width();
                float offset = overflow / scale / 2.0f;
                src.set(Math.round(offset), 0, bitmap.getWidth() - Math.round(offset), bitmap.getHeight());

                int insetDelta = (int) (scale * maxOverflow);
                src.inset(insetDelta, insetDelta);
            }
        } else {
            src.set(0, 0, 0, 0);
        }
    }

    /**
     * Draws a base layer, then (unless hideForeground) the video footer, the lock badge and the
     * selection frame, in that order, so later items draw over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (showPlaceholder && !hideCrossCenter) {
            // The restricted placeholder is stretched over the whole clip area.
            Drawable drawable = getResources().getDrawable(R.drawable.legacy_restricted_placeholder);
            canvas.getClipBounds(clipRect);
            drawable.setBounds(0, 0, clipRect.width(), clipRect.height());
            drawable.draw(canvas);
        } else if (showPlaceholder) {
            // a restricted photo without its placeholder drawing: only the background
            if (!hideBackground) {
                canvas.drawColor(backgroundColor);
            }
        } else {
            // With no bitmap and no placeholder request, nothing is drawn as the base layer.
            if (bitmap == null && placeholderVisible) {
                if (!hideBackground) {
                    canvas.drawColor(backgroundColor);
                }
            } else if (bitmap != null) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            }
        }

        if (hideForeground) {
            return;
        }

        if (showVideoIcon) {
            canvas.drawRect(0, getHeight() - footerHeight, getWidth(), getHeight(), footerPaint);

            // iconTop is the icon's bottom edge, placed to center the icon in the footer. Example:
            // height 200, footer 40, icon 24 gives bottom 192 and top 168, inside the 160 to 200
            // footer band.
            int iconTop = getHeight() - (footerHeight - videoIcon.getIntrinsicHeight()) / 2;

            videoIcon.setBounds(videoIconX, iconTop - videoIcon.getIntrinsicHeight(),
                    videoIconX + videoIcon.getIntrinsicWidth(), iconTop);
            videoIcon.draw(canvas);

        }

        if (isPrivate && showLock) {
            // cameraRollIcon is non-null here, because showLock is only true after
            // setShowLock(true) decoded it.
            canvas.drawBitmap(cameraRollIcon, lockMarginLeft, lockMarginTop, null);
        }

        if (checked) {
            // Insets by half the stroke width so the whole stroke stays inside the view; a stroke
            // of 4 gives an inset of 2.
            int inset = Math.round(selectedStrokePaint.getStrokeWidth() / 2);
            float startXY = inset;
            float stopX = getWidth() - inset;
            float stopY = getHeight() - inset;

            canvas.drawRect(startXY, startXY, stopX, stopY, selectedStrokePaint);
            canvas.drawRect(startXY, startXY, getWidth() - inset, getHeight() - inset, selectedFillPaint);
        }
    }

    /**
     * Records the size the bitmap stands for; onDownscaleChanged compares against it.
     */
    private void setBitmapWithSize(Bitmap bitmap, PhotoSize size) {
        bitmapSize = size;
        setBitmap(bitmap);
    }

    public final void setBitmap(Bitmap bitmap) {
        // Fades in only the first image after none, and only when animated is on; replacing one
        // image with another does not fade.
        boolean fadeIn = animated && this.bitmap == null && bitmap != null;
        this.bitmap = bitmap;
        if (fadeIn) {
            android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            startAnimation(fade);
        }

        // Before layout the width and height are 0, so both scales are 0 and the whole bitmap
        // becomes src; onSizeChanged computes the real crop later.
        dstRect.set(0, 0, getWidth(), getHeight());

        if (this.bitmap != null) {
            computeCenterCrop(this.bitmap, dstRect, srcRect);
        }

        dstRect.inset(0, 0);

        invalidate();
    }

    public final boolean isProcessing() {
        return videoProcessing;
    }

    /**
     * Resets decodeRequested too, so a new photo can request its own decode and upgrades.
     */
    private void clearBitmap() {
        bitmap = null;
        bitmapSize = null;
        decodeRequested = false;
    }

    /**
     * Drops all per-photo state, unregisters the pending cache load and detaches and cancels the
     * photo source; the cache observer is only removed on detach.
     */
    public final void clear() {
        photo = null;
        isPrivate = false;
        showVideoIcon = false;
        durationBounds.set(0, 0, 0, 0);
        durationText = null;
        clearBitmap();
        // Stops any running property animation on this view.
        this.animate().cancel();
        position = -1;

        updateColorFilter();

        if (dataHub != null) {
            if (photoListener != null && photoId != null) {
                dataHub.photoInfoCache.unregister(photoId, photoListener);

                photoListener = null;
                photoId = null;
            }
        }

        invalidate();

        if (photoSource != null) {
            photoSource.removeListener(photoSourceListener);
            photoSource.cancelRequests();
            photoSource = null;
        }
    }

    /**
     * The cached photo lookup needs both the photo and the cache; without a cache the bind gets
     * null and clears the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        // Rebinds on attach, preferring the cache's newer copy of the same photo id. It is not
        // forced, so an unchanged instance returns early and only gets its observer back here.
        if (this.photo != null && dataHub != null) {
            PhotoInfoCache photoInfoCache = dataHub.photoInfoCache;

            FlickrPhoto photo = this.photo;
            if (photo != null && photoInfoCache != null) {
                FlickrPhoto cachedPhoto = photoInfoCache.getCachedPhoto(photo.getId());
                if (cachedPhoto != null) {
                    photo = cachedPhoto;
                }
            } else {
                photo = null;
            }

            if (photo == this.photo) {
                photoInfoCache.addObserver(this);
            }
            bindPhoto(photo, false);
        }

        if (downscaleController != null) {
            downscaleController.addDownscaleListener(this);
        }
    }

    /**
     * Unregisters from the cache and the downscale controller but keeps the photo, source and
     * bitmap, so a later attach can rebind without a new load.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;

        if (dataHub != null) {
            dataHub.photoInfoCache.removeObserver(this);
            if (photoListener != null && photoId != null) {
                dataHub.photoInfoCache.unregister(photoId, photoListener);

                photoListener = null;
                photoId = null;
            }
        }

        if (downscaleController != null) {
            downscaleController.removeDownscaleListener(this);
        }


    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Forced, so binding the same instance again still rebuilds its source and decode.
     */
    public final void setPhoto(FlickrPhoto photo) {
        bindPhoto(photo, true);
    }

    /** Shows no photo. */
    public final void showEmpty() {
        bindPhoto(null, true);
    }

    /**
     * Unforced calls skip rebinding the same instance; a null photo clears the view.
     */
    private void bindPhoto(final FlickrPhoto photo, boolean forced) {
        if (!forced && photo == this.photo) {
            return;
        }

        if (photo == null) {
            clear();
        } else {
            this.photo = photo;

            // The new source is built before the old one is torn down; the old one is detached,
            // cancelled and its bitmap dropped so nothing of the old photo stays shown.
            PhotoSource source = new FlickrPhotoSource(FlickrFactory.getFlickr(), photo);
            source.setOverlayListener(telemetry);

            if (photoSource != null) {
                photoSource.removeListener(photoSourceListener);
                photoSource.cancelRequests();
                photoSource = null;
                clearBitmap();
            }


            photoSource = source;

            photoSource.addListener(photoSourceListener);


            // When the view is not yet measured, decoding is left to onSizeChanged.
            if (getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {

                if (!SafeSearchFilter.isViewable(photoSource.getPhoto(), getContext())) {
                    showPlaceholder = true;
                } else {
                    showPlaceholder = false;
                    updateDecodeSize(getMeasuredWidth(), getMeasuredHeight());
                }
            }



            // Private means none of the public, family or friend flags is set.
            isPrivate = !(this.photo.isPublic() || this.photo.isFamily() || this.photo.isFriend());
            updateColorFilter();

            // Check if this photo is still being processed from uploads:
            // Show the special processing view if this is true
            showVideoIcon = this.photo.isVideo();
            videoProcessing = showVideoIcon && this.photo.getMediaStatus() == 2;

            if (showVideoIcon && !videoProcessing) {
                int duration = this.photo.getVideoDuration();
                if (duration < 0) {
                    // Fall back to the video info:
                    FlickrVideoInfo videoInfo = this.photo.getVideoInfo();
                    if (videoInfo != null) {
                        duration = videoInfo.getDuration();
                    }

                }

                // Example: 125 seconds gives 2 minutes and 5 seconds, formatted with the
                // video_duration string; a length still negative after the fallback gives empty
                // text.
                if (duration >= 0) {
                    int minutes = duration / 60;
                    int seconds = duration % 60;
                    String durationString = getResources().getString(
                            com.yahoo.mobile.client.android.flickr.R.string.video_duration, minutes, seconds);
                    setDurationText(durationString);
                } else {
                    setDurationText("");
                }
            }

            // The data hub is fetched again on each bind; the observer is added only while
            // attached, otherwise onAttachedToWindow adds it.
            dataHub = FlickrConfig.getLoaderForUser(getContext());

            if (dataHub != null && attached) {
                dataHub.photoInfoCache.addObserver(this);
            }

            invalidate();
        }
    }

    public final FlickrPhoto getPhoto() {
        return photo;
    }

    /** Shows the photo as (un)selected, when it is the photo this view shows. */
    public final void setPhotoSelected(FlickrPhoto selected, boolean isSelected) {
        // Matches by id with equals, not by instance, so a different copy of the same photo still
        // updates the selection.
        if (selected != null && photo != null && selected.getId() != null && selected.getId().equals(photo.getId())) {
            setChecked(isSelected);
        }
    }



    /**
     * Animates to the checked or unchecked state.
     */
    @Override
    public void setChecked(boolean checked) {
        // Animates only on a real change: checking scales down to 95% about the center in 150 ms,
        // unchecking scales back, and fillAfter keeps the end scale. clearAnimation first stops
        // any running animation, such as the fade-in.
        if (this.checked != checked) {
            clearAnimation();

            Animation animation;

            if (checked) {
                animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                animation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            animation.setDuration(150);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setFillAfter(true);

            startAnimation(animation);
        }

        // The state is set and the frame redrawn even when nothing changed.
        this.checked = checked;

        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        if (checkable) {
            setChecked(!isChecked());
        }
    }

    /** Whether a tap (toggle) may check and uncheck the photo. */
    public final void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** In a group picker: whether the photo may be selected for the group. */
    public final void setGroupSelectable(boolean selectable) {
        setCheckable(selectable);
    }

    /** Whether the video footer (badge) shows. */
    public final void setShowsVideoBadge(boolean show) {
        showVideoIcon = show;
        invalidate();
    }

    /** Whether a first image fades in. */
    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Whether the background colour shows while there is no image. */
    public final void setHideBackground(boolean hide) {
        hideBackground = hide;
        invalidate();
    }

    /** Whether the badges, lock and selection frame over the image are left out. */
    public final void setHideForeground(boolean hide) {
        hideForeground = hide;
        invalidate();
    }

    /** Whether the restricted-photo placeholder (the cross in the centre) is left out. */
    public final void setHideCrossCenter(boolean hide) {
        hideCrossCenter = hide;
        invalidate();
    }

    /** Crops the image to fill the square, or fits all of it inside. */
    public final void setCropToSquare(boolean crop) {
        setScaleType(crop ? FetchImageScaleType.FETCH_CENTER_CROP : FetchImageScaleType.FETCH_CENTER_INSIDE);
    }

    public final boolean hasImage() {
        return bitmap != null;
    }

    /** The view is done with: its photo and image are let go. */
    public final void release() {
        clear();
    }

    /**
     * Ignores changes to other ids. Any pending load is unregistered first, so only one listener
     * per view is kept in the cache.
     */
    @Override
    public final void onChanged(String id) {
        if (dataHub == null || this.photo == null || this.photo.getId() == null
                || !this.photo.getId().equals(id)) {
            return;
        }

        if (photoListener != null) {
            dataHub.photoInfoCache.unregister(photoId, photoListener);
        }

        photoId = id;

        photoListener = dataHub.photoInfoCache.getOrLoad(photoId, false, new PhotoResultHandler(this));
    }
}
