/*
 * Draws up to three or up to five photos (five when the first styled attribute is true) straight
 * onto its own canvas, with no child views, and arranges them by the orientation of a few of them.
 * setPhotos registers the grid as a listener on each PhotoSource, packs them into photos and
 * records which have no cached bitmap yet. onMeasure sizes the whole view from one reference
 * photo's aspect, onLayout slices it into one Rect per cell and may request decodes, and onDraw
 * center-crops each cell's best bitmap into its Rect. onBitmapLoaded records the size each cell
 * has received and invalidates it, while the downscale controller can hold decoding back until
 * onDownscaleChanged calls decodeAll.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

import java.util.HashSet;
import java.util.Set;

/**
 * This class shows a grid of up to five photos.
 */
public class FlickrPhotoGrid extends ViewGroup implements DownscaleListener, PhotoSourceListener {

    /**
     * Upper bound for the cache probe in setPhotos: decode sizes whose PhotoSize is above this one
     * are probed as a square of its maximum dimension instead.
     */
    private final static PhotoSize DEFAULT_DECODE_SCALE = PhotoSize.SMALL_320;
    /**
     * Reused for every cell in onDraw and overwritten each time, so it holds nothing between
     * frames.
     */
    private final Rect srcRect = new Rect();
    private final Paint paint = new Paint();
    /**
     * Only handed to a GestureDetector in three-cell mode.
     */
    private final GestureListener gestureListener = new GestureListener(this);
    /**
     * Either 3 or 5; it fixes the length of photos, decodeSizes and cellRects.
     */
    private final int cellCount;
    /**
     * Per cell, the largest decode size reported by onBitmapLoaded; null means nothing recorded
     * yet or a re-request is in flight.
     */
    private final FlickrDecodeSize[] decodeSizes;
    private final Drawable videoIcon;
    /**
     * Photos that had no cached bitmap in setPhotos; onLoadingChanged drains it and may start the
     * fade-in once it is empty.
     */
    private final Set<PhotoSource> pendingPhotos = new HashSet<PhotoSource>();
    private final int padding;
    
    /**
     * Number of leading slots of photos in use; setPhotos skips null inputs, so slots 0 to
     * photoCount-1 are always non-null.
     */
    int photoCount;
    /**
     * Caps the computed height; Integer.MAX_VALUE means no cap.
     */
    private int maxSize = Integer.MAX_VALUE;
    final PhotoSource[] photos;
    final Rect[] cellRects;
    private final int spacing;
    private final int halfSpacing;
    
    private boolean attached;
    
    /**
     * Index of the pressed cell, or -1 for none.
     */
    int pressedIndex = -1;
    
    /**
     * When set and reporting a downscale factor other than NO_DOWNSCALE_FACTOR, onLayout skips
     * decoding.
     */
    private DownscaleController downscaler;

    private boolean square = false;
    private ObjectAnimator fadeAnimator;
    private DrawListener drawListener;

    /**
     * Passed to every getDecodeSize and loadBitmap call, so cached sizes and requested sizes
     * agree.
     */
    private FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_CROP;
    
    PhotoGridClickListener clickListener;
    private final GestureDetector gestureDetector;

    public FlickrPhotoGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable is read as the five-cell switch, defaulting to three cells.
        TypedArray resArray = context.obtainStyledAttributes(attrs, AppStyleables.FlickrPhotoGrid);
        boolean fiveCells = resArray.getBoolean(0, false);
        resArray.recycle();
        
        // Five-cell grids get no gesture detector, so their touches only go through the default
        // ViewGroup handling.
        if (fiveCells){
            this.cellCount = 5;
            this.gestureDetector = null;
        } else {
            this.cellCount = 3;
            this.gestureDetector = new GestureDetector(context, gestureListener);
        }

        this.photos = new PhotoSource[cellCount];
        this.decodeSizes = new FlickrDecodeSize[cellCount];
        this.cellRects= new Rect[cellCount];

        // ViewGroup skips onDraw by default; without this line none of the photos would be
        // painted.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The same paint fills empty cells, with the card background color set below.
        paint.setStyle(Paint.Style.FILL);

        if (getResources() != null) {
            spacing = getResources().getDimensionPixelSize(R.dimen.photocard_image_spacing);
            // Two neighbouring cells each give up halfSpacing; with width 100 and spacing 4, the
            // left cell is 0..48 and the right 52..100, both 48 wide.
            halfSpacing = spacing / 2;
            paint.setColor(getResources().getColor(R.color.photo_card_bg));
            videoIcon = getResources().getDrawable(R.drawable.icn_video);
            // Inset of the video icon from a cell's bottom-left corner.
            padding = getResources().getDimensionPixelOffset(R.dimen.general_padding);
        } else {
            // Without resources all gaps and insets are zero and no video icon is drawn.
            padding = 0;
            spacing = 0;
            halfSpacing = 0;
            videoIcon = null;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        
        if (gestureDetector != null) {
            // Results are OR-ed so the event counts as consumed if either the detector or the
            // default handling took it.
            consumed |= gestureDetector.onTouchEvent(ev);
        }
        
        consumed |= super.onTouchEvent(ev);
        
        return consumed;
    }
    
    /**
     * Width is twice the photo width; the height is the photo scaled into one half of that width,
     * then doubled for two rows. Example: a 400x300 photo with an exact 800 width gives aspect
     * 400/400 = 1.0 and height 300 << 1 = 600, capped at maxSize.
     */
    private void measureDouble(PhotoSource source, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.resolveSize(source.getWidth() + source.getWidth(), widthMeasureSpec);
        if (square) {
            setMeasuredDimension(width, width);
        } else {
            // Integer division happens before the float conversion, so an odd width drops half a
            // pixel.
            float aspect = width / 2;
            aspect /= source.getWidth();

            int height = Math.round(source.getHeight() * aspect) << 1;
            height = View.resolveSize(Math.min(maxSize, height), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * The photo is scaled to the full width and the view is made two such heights tall. Example: a
     * 600x400 photo at width 300 gives aspect 0.5, height 200 and a measured height of 400.
     */
    private void measureSingle(PhotoSource source, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.resolveSize(source.getWidth(), widthMeasureSpec);
        if (square) {
            setMeasuredDimension(width, width);
        } else {
            float aspect = width;
            aspect /= source.getWidth();

            int height = Math.round(source.getHeight() * aspect);
            // Halving maxSize before the shift keeps the result at or below maxSize and stops the
            // doubling from overflowing when maxSize is Integer.MAX_VALUE.
            height = View.resolveSize(Math.min(maxSize / 2, height) << 1, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }
    
    /**
     * Like measureDouble for the width, but the height is a single row: the photo scaled into half
     * the width. Example: a 300x400 photo at width 600 gives aspect 1.0 and height 400.
     */
    private void measureHalf(PhotoSource source, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.resolveSize(source.getWidth() + source.getWidth(), widthMeasureSpec);
        if (square) {
            setMeasuredDimension(width, width);
        } else {
            float aspect = width / 2;
            aspect /= source.getWidth();

            int height = Math.round(source.getHeight() * aspect);
            height = View.resolveSize(Math.min(maxSize, height), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If there are no photos, use the specified width and height. For
        // non-square images, that's okay since it means the caller doesn't know about the
        // aspect ratio. For square, we do the next best thing and square off the width.
        if (photoCount == 0) {
            // resolveSize with a wanted size of 0 returns the spec size only for EXACTLY; AT_MOST
            // and UNSPECIFIED give 0.
            int width = View.resolveSize(0, widthMeasureSpec);
            int height = View.resolveSize(0, heightMeasureSpec);
            if (!square) {
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, width);
            }
        } else if (photoCount == 1) {
            // One photo fills the width and keeps its aspect ratio, up to maxSize in height.
            PhotoSource source = photos[0];
            int width = View.resolveSize(source.getWidth(), widthMeasureSpec);
            
            if (!square) {
                float aspect = width;
                aspect /= source.getWidth();
    
                int height = Math.round(source.getHeight() * aspect);
                height = View.resolveSize(Math.min(maxSize, height), heightMeasureSpec);
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, width);
            }
        } else if (photoCount == 2) {
            // A landscape first photo leads to the stacked layout, so the view needs two
            // full-width heights; otherwise the cells sit side by side and need one half-width
            // height.
            PhotoSource first = photos[0];
            // A square photo is not landscape here and takes the side-by-side path.
            if (first.getWidth() > first.getHeight()) {
                measureSingle(first, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureHalf(first, widthMeasureSpec, heightMeasureSpec);
            }
        } else if (photoCount == 3 || photoCount == 4) {
            // Only the first photo decides; with four photos, layout only fills the first three
            // cells and the fourth keeps an empty Rect that onDraw skips.
            PhotoSource first = photos[0];
            if (first.getWidth() > first.getHeight()) {
                measureSingle(first, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureHalf(first, widthMeasureSpec, heightMeasureSpec);
            }
        } else if (photoCount >= 5) {
            // Photos 0, 1, 3 and 4 decide between the four five-cell arrangements; the third photo
            // is never consulted, and the chosen reference photo is measured as one of two
            // columns.
            PhotoSource first = photos[0];
            PhotoSource second = photos[1];
            PhotoSource fourth = photos[3];
            PhotoSource fifth = photos[4];

            boolean firstLandscape = first.getWidth() > first.getHeight();
            boolean secondLandscape = second.getWidth() > second.getHeight();
            boolean fourthLandscape = fourth.getWidth() > fourth.getHeight();
            boolean fifthLandscape = fifth.getWidth() > fifth.getHeight();

            // Same order of tests as onLayout, so the measured shape matches the arrangement that
            // will be laid out.
            if (firstLandscape && secondLandscape) {
                measureDouble(first, widthMeasureSpec, heightMeasureSpec);
            } else if (fourthLandscape && fifthLandscape) {
                measureDouble(fourth, widthMeasureSpec, heightMeasureSpec);
            } else if (first.getHeight() > first.getWidth()) {
                measureDouble(first, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureDouble(fourth, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With photoCount 0 none of the branches below matches, so no Rect is set and decodeAll
        // has nothing to loop over.
        int width = r - l;
        int height = b - t;
        
        if (photos.length > 0) {
            // Slice the view into one rectangle per photo.
            if (photoCount == 1) {
                Rect rect = cellRect(0);
                rect.set(0, 0, width, height);
            } else if (photoCount == 2) {
                PhotoSource first = photos[0];
                if (first.getWidth() > first.getHeight()) {
                    Rect rect = cellRect(0);
                    // Example: height 200, spacing 4 gives a top cell 0..98 and a bottom cell
                    // 102..200.
                    rect.set(0, 0, width, (height / 2) - halfSpacing);
                    cellRect(1).set(0, rect.bottom + spacing, width, height);
                } else {
                    Rect rect = cellRect(0);
                    rect.set(0, 0, (width / 2) - halfSpacing, height);
                    cellRect(1).set(rect.right + spacing, 0, width, height);
                }
            } else if (photoCount == 3 || photoCount == 4) {
                PhotoSource first = photos[0];
                if (first.getWidth() > first.getHeight()) {
                    // Top.
                    Rect topLeft = cellRect(0);
                    // The landscape first photo spans the full width on top and cells 1 and 2
                    // split the bottom half.
                    topLeft.set(0, 0, width, (height / 2) - halfSpacing);
                    
                    // Bottom left.
                    Rect topRight = cellRect(1);
                    topRight.set(0, topLeft.bottom + spacing, (width / 2) - halfSpacing, height);
                    
                    // Bottom right.
                    Rect bottom = cellRect(2);
                    bottom.set(topRight.right + spacing, topRight.top, width, height);
                } else {
                    // Left.
                    Rect left = cellRect(0);
                    // The non-landscape first photo takes the left half and cells 1 and 2 stack on
                    // the right.
                    left.set(0, 0, (width / 2) - halfSpacing, height);
                    
                    // Right side.
                    Rect topRight = cellRect(1);
                    topRight.set(left.right + spacing, 0, width, (height / 2) - halfSpacing);
                    
                    Rect bottomRight = cellRect(2);
                    bottomRight.set(topRight.left, topRight.bottom + spacing, width, height);
                    
                }
            } else if (photoCount >= 5) {
                PhotoSource first = photos[0];
                PhotoSource second = photos[1];
                PhotoSource fourth = photos[3];
                PhotoSource fifth = photos[4];

                boolean firstLandscape = first.getWidth() > first.getHeight();
                boolean secondLandscape = second.getWidth() > second.getHeight();
                boolean fourthLandscape = fourth.getWidth() > fourth.getHeight();
                boolean fifthLandscape = fifth.getWidth() > fifth.getHeight();
                
                if (firstLandscape && secondLandscape) {
                    Rect topLeft = cellRect(0);
                    // Two cells on the top half, three on the bottom. Example: width 300, spacing
                    // 4 gives bottom cells 0..98, 102..202 and 206..300, so the last one absorbs
                    // the rounding and is 94 wide.
                    topLeft.set(0, 0, (width / 2) - halfSpacing, (height / 2) - halfSpacing);

                    Rect topRight = cellRect(1);
                    topRight.set(topLeft.right + spacing, 0, width, (height / 2) - halfSpacing);

                    Rect bottomLeft = cellRect(2);
                    bottomLeft.set(0, topLeft.bottom + spacing, (width / 3) - halfSpacing, height);

                    Rect bottomMiddle = cellRect(3);
                    bottomMiddle.set(bottomLeft.right + spacing, bottomLeft.top, bottomLeft.right + spacing + (width / 3), height);

                    Rect bottomRight = cellRect(4);
                    bottomRight.set(bottomMiddle.right + spacing, bottomMiddle.top, width, height);
                } else if (fourthLandscape && fifthLandscape) {
                    Rect topLeft = cellRect(0);
                    // Mirror of the case above: cells 0 to 2 split the top half in thirds, cells 3
                    // and 4 split the bottom.
                    topLeft.set(0, 0, (width / 3) - halfSpacing, (height / 2) - halfSpacing);

                    Rect topRight = cellRect(1);
                    topRight.set(topLeft.right + spacing, 0, topLeft.right + spacing + (width / 3), topLeft.bottom);

                    Rect bottomLeft = cellRect(2);
                    bottomLeft.set(topRight.right + spacing, 0, width, topRight.bottom);

                    Rect bottomRight = cellRect(3);
                    bottomRight.set(0, topLeft.bottom + spacing, (width / 2) - halfSpacing, height);

                    // The variable is reused; this Rect belongs to cell 4, the bottom-right half.
                    bottomLeft = cellRect(4);
                    bottomLeft.set(bottomRight.right + spacing, bottomRight.top, width, height);
                } else if (first.getHeight() > first.getWidth()) {
                    Rect topTwoThirds = cellRect(0);
                    // Left column: cell 0 on the top half, cell 4 on the bottom half; the right
                    // column holds cells 1, 2 and 3 in thirds of the height.
                    topTwoThirds.set(0, 0, (width / 2) - halfSpacing, (height / 2) - halfSpacing);

                    Rect firstThird = cellRect(1);
                    firstThird.set(topTwoThirds.right + spacing, 0, width, (height / 3) - halfSpacing);

                    Rect secondThird = cellRect(2);
                    secondThird.set(firstThird.left, firstThird.bottom + spacing, width, firstThird.bottom + spacing + (height / 3));

                    Rect thirdThird = cellRect(3);
                    thirdThird.set(secondThird.left, secondThird.bottom + spacing, width, height);

                    Rect bottomLeft = cellRect(4);
                    bottomLeft.set(0, topTwoThirds.bottom + spacing, topTwoThirds.right, height);
                } else {
                    // Presume 1 is landscape by process of elimination.
                    Rect first9 = cellRect(0);
                    // Left column holds cells 0, 2 and 4 in thirds of the height; the right column
                    // holds cells 1 and 3 in halves.
                    first9.set(0, 0, (width / 2) - halfSpacing, (height / 3) - halfSpacing);

                    Rect second9 = cellRect(1);
                    second9.set(first9.right + spacing, 0, width, (height / 2) - halfSpacing);

                    Rect third9 = cellRect(2);
                    third9.set(0, first9.bottom + spacing, first9.right, first9.bottom + spacing + (height / 3));

                    Rect fourth9 = cellRect(3);
                    fourth9.set(second9.left, second9.bottom + spacing, width, height);

                    Rect topRight = cellRect(4);
                    topRight.set(0, third9.bottom + spacing, third9.right, height);
                }
            } // End five cell.

            // While downscaling is active no decodes are requested; onDownscaleChanged runs
            // decodeAll once the controller reports a change.
            if (canDownscale()) {
                decodeAll();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photoCount == 0) {
            // Drawing a fully transparent color with the default source-over mode leaves the
            // canvas unchanged.
            canvas.drawARGB(0, 0, 0, 0);
        } else {
            for (int i = 0; i < photoCount; ++i) {
                Rect dstRect = cellRect(i);
                // Unused or not yet laid out cells have zero size and are skipped.
                if (dstRect.width() > 0 && dstRect.height() > 0) {
                    PhotoSource photo = photos[i];
                    
                    FlickrDecodeSize decodeSize = photo.getDecodeSize(dstRect.width(), dstRect.height(), scaleType);

                    Bitmap bitmap = photo.getBestMatchBitmap(decodeSize, null);
                    // A recorded size but no bitmap now: the record is cleared and a decode
                    // requested; clearing it keeps later frames from requesting again until
                    // onBitmapLoaded records a new size.
                    if (bitmap == null && decodeSizes[i] != null) {
                        decodeSizes[i] = null;
                        requestDecode(i);
                    }

                    if (bitmap != null && getContext() != null) {

                        // Crop the bitmap's center to match the cell's aspect ratio.
                        Rect srcRect = FlickrPhotoGrid.this.srcRect;
                        // The source rect is cut from the bitmap's center so it has the cell's
                        // aspect ratio. Example: a 200x100 cell and a 400x400 bitmap give
                        // widthAspect 0.5 and heightAspect 0.25; offset = (400 * 0.5 - 100) / 0.5
                        // / 2 = 100, so srcRect is (0, 100, 400, 300), a 2:1 region.
                        float widthAspect = dstRect.width();
                        widthAspect /= bitmap.getWidth();

                        float heightAspect = dstRect.height();
                        heightAspect /= bitmap.getHeight();

                        if (widthAspect == heightAspect) {
                            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        } else if (widthAspect > heightAspect) {
                            float offset = (bitmap.getHeight() * widthAspect) - dstRect.height();
                            offset /= widthAspect;
                            offset /= 2; // Top and bottom.

                            srcRect.set(0, Math.round(offset), bitmap.getWidth(),
                                    bitmap.getHeight() - Math.round(offset));
                        } else {
                            // Same calculation for a bitmap that is too wide, trimming equally
                            // from left and right.
                            float offset = (bitmap.getWidth() * heightAspect) - dstRect.width();
                            offset /= heightAspect;
                            offset /= 2; // Left and right.

                            srcRect.set(Math.round(offset), 0, bitmap.getWidth() - Math.round(offset),
                                    bitmap.getHeight());
                        }

                        // Photos the SafeSearchFilter rejects get the restricted placeholder
                        // stretched to the cell instead of the bitmap.
                        if (!SafeSearchFilter.isViewable(photos[i].getPhoto(), getContext())) {
                            Drawable replacement = getResources().getDrawable(R.drawable.legacy_restricted_placeholder);
                            replacement.setBounds(dstRect);
                            replacement.draw(canvas);
                        } else {
                            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                        }

                        if (photo.isVideo() && videoIcon != null) {
                            // The icon sits at its intrinsic size in the cell's bottom-left
                            // corner, inset by padding on both sides.
                            int left = dstRect.left + padding;
                            int bottom = dstRect.bottom - padding;

                            videoIcon.setBounds(left, bottom - videoIcon.getIntrinsicHeight(),
                                    left + videoIcon.getIntrinsicWidth(), bottom);
                            videoIcon.draw(canvas);
                        }

                        // Fires once for each cell drawn with a bitmap, so possibly several times
                        // per onDraw.
                        if (null != drawListener) {
                            drawListener.onAction();
                        }
                    } else {
                        // Cells without a bitmap yet are filled with the card background color.
                        canvas.drawRect(dstRect, paint);
                    }
                }
            } // End for loop.
        } // End else (cell count > 0)
    }
        
    /**
     * Rects are created on first use; clearPhotos nulls them, so a cell that has not been laid out
     * since comes back as an empty Rect.
     */
    private Rect cellRect(int index) {
        Rect cell = cellRects[index];
        if (cell == null) {
            cell = new Rect();
            cellRects[index] = cell;
        }
        
        return cell;
    }

    /**
     * Sets the maximum measured height.
     *
     * @param maxSize The maximum size in pixels.
     */
    public final void setMaxSize(int maxSize) {
        // Setting the same value again does not trigger a layout pass.
        if (maxSize != this.maxSize) {
            this.maxSize = maxSize;
            requestLayout();
        }
    }

    /**
     * Sets the {@link PhotoSource}s to show. Photos beyond the number of cells are ignored. If you
     * provide exactly four, the same layout gets used as with three.
     *
     * @param photos The photos to show.
     */
    public final void setPhotos(PhotoSource[] photos) {
        // Cancels the previous photos' requests and detaches the grid from them before the new set
        // is added.
        clearPhotos();

        if (photos != null && photos.length > 0) {
            int max = photos.length;

            // We don't do four-up layouts.
            if (max == 4) {
                max = 3;
            }

            // Stops at cellCount; a null input is skipped without using up a slot.
            for (int i = 0; i < max && i < cellCount; i++) {
                PhotoSource photo = photos[i];
                if (photo != null) {
                    photo.addListener(this);
                    this.photos[photoCount++] = photo;

                    // Are we "ready"?
                    Rect dstRect = cellRect(i);
                    // Slots used by the previous set were nulled by clearPhotos, so their Rects
                    // are empty here and fall back to the 500x500 default.
                    int width = dstRect.width();
                    int height = dstRect.height();

                    if (width <= 0 || height <= 0) {
                        width = 500; // Not laid out yet; use a default size.
                        height = 500;
                    }
                    
                    FlickrDecodeSize decodeSize = photo.getDecodeSize(width, height, scaleType);
                    
                    // Cache probe only: the larger decode dimension picks a PhotoSize, and
                    // anything above the default scale is probed at the default square size; the
                    // result just decides whether the photo is pending.
                    int maxDimension = Math.max(decodeSize.width, decodeSize.height);
                    PhotoSize requestedSize = PhotoSize.forDimension(maxDimension);
                    int defaultMax = DEFAULT_DECODE_SCALE.getMaxDimension();
                    Bitmap cached;
                    if (requestedSize.getMaxDimension() <= defaultMax) {
                        cached = photo.getBitmap(decodeSize, DEFAULT_DECODE_SCALE);
                    } else {
                        cached = photo.getBitmap(new FlickrDecodeSize(defaultMax, defaultMax), DEFAULT_DECODE_SCALE);
                    }
                    
                    if (cached == null) {
                        pendingPhotos.add(photo);
                    }
                }
            }
        }
        
        // Requested even with no photos, so the view re-measures to its empty size.
        requestLayout();
    }

    public final void setSquare(boolean square) {
        this.square = square;
        requestLayout();
    }

    @Override
    public final void onDecodeSizeChanged(PhotoSource photo, FlickrDecodeSize decodeSize) {
    }

    @Override
    public final void onBitmapLoaded(PhotoSource photo, Bitmap bitmap, FlickrDecodeSize decodeSize,
            PhotoSize photoSize) {
        // Matches by identity; a source placed in several cells updates each of them.
        for (int i = 0; i < photoCount; ++i) {
            if (photo == photos[i]) {
                boolean changed = false;
                // First load for this cell: record it, then ask for a larger decode if the cell
                // needs more, e.g. 320x240 recorded for a cell that needs 640x480.
                if (null == decodeSizes[i]) {
                    decodeSizes[i] = decodeSize;
                    changed = true;
                    if (canDownscale() && needsDecode(i)) {
                        requestDecode(i);
                    }
                } else if (decodeSize.width >= decodeSizes[i].width && decodeSize.height >= decodeSizes[i].height) {
                    decodeSizes[i] = decodeSize;
                    changed = true;
                }

                if (changed) {
                    // Only the changed cell is redrawn.
                    invalidate(cellRect(i));
                }
            }
        }
    }

    @Override
    public final void onLoadingChanged(PhotoSource photo, boolean loaded) {
        // The photo leaves the pending set whatever the loaded flag says; a single-photo grid
        // fades its alpha from 0 to 1 over 500 ms once the last pending photo has reported.
        if (!pendingPhotos.isEmpty()) {
            pendingPhotos.remove(photo);
            if (pendingPhotos.isEmpty() && photoCount == 1) {
                fadeAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
                fadeAnimator.setDuration(500).start();
            }
        }
    }
    
    public final void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public final void clearPhotos() {
        // Only the slots in use are reset; photoCount is zeroed after the loop, since the loop
        // bound depends on it.
        for (int i = 0; i < photoCount; ++i) {
            PhotoSource photo = photos[i];
            
            photo.cancelRequests();
            photo.removeListener(this);
            photos[i] = null;
            decodeSizes[i] = null;
            cellRects[i] = null;
        }

        this.photoCount = 0;

        pendingPhotos.clear();

        // end() jumps the fade to its final alpha of 1, so a cleared grid is not left partly
        // transparent.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
            fadeAnimator = null;
        }
    }

    public final void setOnPhotoClickListener(PhotoGridClickListener listener) {
        this.clickListener = listener;

        // As with android.view.View#setOnClickListener, implicitly enable clickable.
        setClickable(clickListener != null);
        setFocusable(clickListener != null);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The Rect is taken before pressedIndex is reset, so releasing a press still redraws the
        // cell that was pressed; with no pressed cell the whole view is redrawn.
        Rect invalidate = pressedIndex != -1 ? cellRect(pressedIndex) : null;

        if (!pressed) {
            pressedIndex = -1;
        }

        if (invalidate == null) {
            invalidate();
        } else {
            invalidate(invalidate);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The grid listens to the downscaler only while attached; the attached flag lets
        // setDownscaler follow the same rule.
        if (downscaler != null) {
            downscaler.addDownscaleListener(this);
        }
        
        attached = true;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downscaler != null) {
            downscaler.removeDownscaleListener(this);
        }
        
        attached = false;
    }
    
    public final void setDownscaler(DownscaleController downscaler) {
        // The previous controller always loses the listener, attached or not.
        if (this.downscaler != null) {
            this.downscaler.removeDownscaleListener(this);
        }
        
        this.downscaler = downscaler;
        
        if (attached && this.downscaler != null) {
            this.downscaler.addDownscaleListener(this);
        }
    }

    @Override
    public final void onDownscaleChanged() {
        // Requests a decode for each cell whose recorded size is smaller than its current Rect
        // needs.
        decodeAll();
    }
    
    private boolean canDownscale() {
        // No controller means decoding is always allowed.
        return downscaler == null || downscaler.getDownscaleFactor() == DownscaleFactor.NO_DOWNSCALE_FACTOR;
    }
    
    private boolean needsDecode(int position) {
        // A cell with nothing recorded always needs a decode.
        if (decodeSizes[position] == null) {
            return true;
        }

        Rect dstRect = cellRect(position);
        PhotoSource photo = photos[position];
        if (photo == null) {
            return false;
        }

        FlickrDecodeSize needDecodeSize = photo.getDecodeSize(dstRect.width(), dstRect.height(), scaleType);
        
        // True when the cell needs more pixels than recorded in either dimension.
        return needDecodeSize.width > decodeSizes[position].width || needDecodeSize.height > decodeSizes[position].height;
    }
    
    private void requestDecode(int position) {
        Rect dstRect = cellRect(position);
        PhotoSource photo = photos[position];
        if (photo != null) {
            // Asks for a bitmap at the cell's current size; the result comes back through
            // onBitmapLoaded.
            photo.loadBitmap(dstRect.width(), dstRect.height(), scaleType);
        }
    }
    
    private void decodeAll() {
        for (int i = 0; i < photoCount; ++i) {
            if (needsDecode(i)) {
                requestDecode(i);
            }
        }
    }
}
