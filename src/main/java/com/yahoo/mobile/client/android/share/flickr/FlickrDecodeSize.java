/*
 * Immutable width and height pair used as part of bitmap cache keys. Negative inputs are clamped
 * to 0, and equality covers both fields. getSize works out the size to decode for a given aspect
 * ratio, either fitting inside or covering the actual box.
 */
package com.yahoo.mobile.client.android.share.flickr;

/**
 * Used for managing and keeping track of the selective decode process of objects
 */
public class FlickrDecodeSize {
    /**
     * Integer.MAX_VALUE on both sides still gives an area that fits in a long (about 4.6e18),
     * which the cache's area math depends on.
     */
    public static final FlickrDecodeSize DECODE_SIZE_BEST = new FlickrDecodeSize(Integer.MAX_VALUE, Integer.MAX_VALUE);

    public final int width;
    public final int height;

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "FlickrDecodeSize";

    public FlickrDecodeSize(int w, int h) {
        if (h < 0) {
            h = 0;
        }

        this.width = (w < 0) ? 0 : w;
        this.height = h;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FlickrDecodeSize that = (FlickrDecodeSize)o;

        if (height != that.height) return false;
        if (width != that.width) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        return result;
    }

    public static FlickrDecodeSize getSize(float desiredRatio, int actualWidth, int actualHeight, FetchImageScaleType scaleType) {
        float desiredWidth;
        float desiredHeight;

        float actualRatio;

        // A missing actual size is treated as ratio 1; with 0x0 the result is 0x0 whatever the
        // branch.
        if (actualWidth <= 0 || actualHeight <= 0) {
            actualRatio = 1;
        } else {
            actualRatio = (float) actualWidth / (float) actualHeight;
        }

        // With desiredRatio 2.0 and actual 300x200 (ratio 1.5), CENTER_INSIDE keeps width 300 and
        // gives height 150, while CENTER_CROP keeps height 200 and gives width 400.
        if (scaleType == FetchImageScaleType.FETCH_CENTER_INSIDE) {
            if (desiredRatio < actualRatio) {
                desiredHeight = actualHeight;
                desiredWidth = desiredHeight * desiredRatio;

            } else {
                desiredWidth = actualWidth;
                desiredHeight = desiredWidth / desiredRatio;
            }
        } else if (scaleType == FetchImageScaleType.FETCH_CENTER_CROP) {
            if (desiredRatio < actualRatio) {
                desiredWidth = actualWidth;
                desiredHeight = desiredWidth / desiredRatio;

            } else {
                desiredHeight = actualHeight;
                desiredWidth = desiredHeight * desiredRatio;
            }
        } else {
            // fallback, fill-only
            desiredWidth = actualWidth;
            desiredHeight = actualHeight;
        }

        // Rounding may shift the ratio slightly; a width of 150.5 becomes 151.
        return new FlickrDecodeSize(Math.round(desiredWidth), Math.round(desiredHeight));
    }
}
