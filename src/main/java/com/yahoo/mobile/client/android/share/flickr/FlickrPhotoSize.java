package com.yahoo.mobile.client.android.share.flickr;

/**
 * This represents a size of photo. Mask is used for Flickr API query.
 */
public enum FlickrPhotoSize {
    /**
     * Each size owns one distinct bit in bits 0 to 11, so a server flag value can be tested for a
     * size with a single AND. For example, flags 0x28 contain LARGE_1024 (bit 3) and NORMAL_640
     * (bit 5).
     */
    ORIGINAL(3200, 1 << 0),
    LARGE_K_2048(2048, 1 << 1),
    LARGE_H_1600(1600, 1 << 2),
    LARGE_1024(1024, 1 << 3),
    MEDIUM_800(800, 1 << 4),
    NORMAL_640(640, 1 << 5),
    DEFAULT_500(500, 1 << 6),
    SMALL_320(320, 1 << 7),
    TINY_240(240, 1 << 8),
    THUMBNAIL_100(100, 1 << 9),
    SQUARE_150(150, 1 << 10),
    SMALLSQUARE_75(75, 1 << 11),
    NONE(0, 0);

    private final int mMask;
    private final int mSize;
    private static final String LOG_TAG = FlickrPhotoSize.class.getSimpleName();

    /**
     * C'tor.
     *
     * @param size Maximum dimension in pixels.
     * @param mask Mask for Flickr API identification.
     */
    FlickrPhotoSize(int size, int mask) {
        mSize = size;
        mMask = mask;
    }

    /**
     * @return The size in pixels
     */
    public final int getDimension() {
        return mSize;
    }

    /**
     * @param sizeFlags The flags from Flickr API.
     * @param size The size we are testing if server has.
     * @return True if the flag for input size exists on server.
     */
    public static boolean isSizeExist(int sizeFlags, FlickrPhotoSize size) {
        // A negative flag value is treated as having no sizes, so NONE and every size return
        // false. NONE has mask 0 and is never reported as existing.
        return sizeFlags >= 0 && (size.mMask & sizeFlags) != 0;
    }

    /**
     * @param size0 Photo size 0
     * @param size1 Photo size 1
     * @return The smaller size of input. If both are the same, return the first one.
     *         If the first one is null, return the second one.
     */
    public static FlickrPhotoSize min(FlickrPhotoSize size0,
            FlickrPhotoSize size1) {
        // When both are null, null is returned.
        FlickrPhotoSize size = size1;
        if (size0 != null) {
            if (size1 == null) {
                size = size0;
            } else if (size0.getDimension() <= size1.getDimension()) {
                size = size0;
            } else {
                size = size1;
            }
        }
        return size;
    }

    /**
     * @param size The size exclusive for square.
     * @return Flickr photo size.
     */
    public static FlickrPhotoSize getFlickrSize(int size) {
        FlickrPhotoSize photoSize;

        if (size > 0) {
            photoSize = FlickrPhotoSize.values()[0];
            // Relies on declaration order: the constants are listed from largest to smallest
            // dimension with the two squares after THUMBNAIL_100, so the loop keeps the last size
            // still >= the request and stops at the first smaller one. For size 700 it ends on
            // MEDIUM_800.
            for (FlickrPhotoSize flickrSize : FlickrPhotoSize.values()) {
                // Square sizes are cropped, so they are skipped; their dimensions would also break
                // the descending order the loop depends on.
                if (flickrSize == FlickrPhotoSize.SQUARE_150
                        || flickrSize == FlickrPhotoSize.SMALLSQUARE_75) {
                    continue;
                } else if (flickrSize.getDimension() >= size) {
                    photoSize = flickrSize;
                } else {
                    break;
                }
            }

            // A request above 2048 would otherwise resolve to ORIGINAL, so it is capped at
            // LARGE_K_2048.
            if (photoSize == FlickrPhotoSize.ORIGINAL) {
                photoSize = FlickrPhotoSize.LARGE_K_2048;
            }
        } else {
            photoSize = FlickrPhotoSize.NONE;
        }

        return photoSize;
    }

    /**
     * @param size The larger size
     * @return Next smaller FlickrPhotoSize server size. Returns NONE if no smaller size available.
     */
    public static FlickrPhotoSize getNextSmallerServerSize(FlickrPhotoSize size) {
        FlickrPhotoSize nextSize = LARGE_K_2048;

        // A null size, or one larger than ORIGINAL, starts from the largest non-original size.
        if (size == null) {
            nextSize = LARGE_K_2048;
        } else if (size.getDimension() <= THUMBNAIL_100.getDimension()) {
            nextSize = NONE;
        } else if (size.getDimension() <= TINY_240.getDimension()) {
            nextSize = THUMBNAIL_100;
        } else if (size.getDimension() <= SMALL_320.getDimension()) {
            nextSize = TINY_240;
        } else if (size.getDimension() <= DEFAULT_500.getDimension()) {
            nextSize = SMALL_320;
        } else if (size.getDimension() <= NORMAL_640.getDimension()) {
            nextSize = DEFAULT_500;
        } else if (size.getDimension() <= MEDIUM_800.getDimension()) {
            nextSize = NORMAL_640;
        } else if (size.getDimension() <= LARGE_1024.getDimension()) {
            nextSize = MEDIUM_800;
        } else if (size.getDimension() <= LARGE_H_1600.getDimension()) {
            nextSize = LARGE_1024;
        } else if (size.getDimension() <= LARGE_K_2048.getDimension()) {
            nextSize = LARGE_H_1600;
        } else if (size.getDimension() <= ORIGINAL.getDimension()) {
            nextSize = LARGE_K_2048;
        } else {
            nextSize = LARGE_K_2048;
        }

        return nextSize;
    }

    /**
     * Get the next smaller size that exists, skipping ORIGINAL and the square sizes.
     *
     * @param size The bigger size.
     * @return The next smaller size in which image exists.
     */
    public static FlickrPhotoSize getNextSmallerSize(FlickrPhotoSize size) {
        FlickrPhotoSize smallerSize;
        if (size != null) {
            // Iterate over all the possible sizes.
            smallerSize = null;
            for (FlickrPhotoSize flickrSize : FlickrPhotoSize.values()) {
                // ORIGINAL and the squares are never returned. Because values() runs largest
                // first, the first smaller entry is the nearest smaller one. NONE has dimension 0,
                // so for THUMBNAIL_100 the loop ends on NONE.
                if (flickrSize == FlickrPhotoSize.ORIGINAL
                        || flickrSize == FlickrPhotoSize.SQUARE_150
                        || flickrSize == FlickrPhotoSize.SMALLSQUARE_75) {
                    continue;
                } else if (flickrSize.getDimension() < size.getDimension()) {
                    // Found the smaller size than input size.
                    smallerSize = flickrSize;
                    break;
                }
            }

            // Make sure no NULL pointers.
            if (smallerSize == null) {
                smallerSize = FlickrPhotoSize.NONE;
            }
        } else {
            smallerSize = FlickrPhotoSize.NONE;
        }

        return smallerSize;
    }

    /**
     * Get the next bigger size that exists, skipping ORIGINAL and the square sizes.
     *
     * @param size The smaller size.
     * @return The next bigger size in which image exists.
     */
    public static FlickrPhotoSize getNextBiggerSize(FlickrPhotoSize size) {
        FlickrPhotoSize nextSize;
        if (size != null) {
            // Iterate over all the possible sizes.
            nextSize = null;
            for (FlickrPhotoSize flickrSize : FlickrPhotoSize.values()) {
                if (flickrSize == FlickrPhotoSize.ORIGINAL
                        || flickrSize == FlickrPhotoSize.SQUARE_150
                        || flickrSize == FlickrPhotoSize.SMALLSQUARE_75) {
                    continue;
                } else if (flickrSize.getDimension() <= size.getDimension()) {
                    // Reached a size no bigger than the input size.
                    break;
                }

                nextSize = flickrSize;
            }

            // Make sure no NULL pointers.
            if (nextSize == null) {
                nextSize = FlickrPhotoSize.NONE;
            }
        } else {
            nextSize = FlickrPhotoSize.NONE;
        }

        return nextSize;
    }
}
