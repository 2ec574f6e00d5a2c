package com.yahoo.mobile.client.android.flickr.photosize;

/**
 * Flickr photo sizes
 */
public enum PhotoSize {
    /**
     * Each size owns one distinct bit so sets of sizes fit in an int mask; NONE has no bit.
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
    
    /**
     * Cached once so lookups avoid copying the array; order is declaration order, largest first.
     */
    private static final PhotoSize[] VALUES = PhotoSize.values();
    
    private final int maxDimension;
    private final int flag;
    
    PhotoSize(int maxDimension, int flag) {
        this.maxDimension = maxDimension;
        this.flag = flag;
    }
    
    public int getMaxDimension() {
        return maxDimension;
    }
    
    /**
     * Checks whether the flag of the given size is set in a bit mask of sizes.
     * @param sizesContainer bit mask of sizes
     * @param fPhotoSize the size to check
     * @return true if the flag of the size is set
     */
    public static boolean fitsFlag(int sizesContainer, PhotoSize fPhotoSize) {
        // Negative masks are rejected outright, so a mask with the top bit set matches nothing.
        if (sizesContainer < 0)
            return false;
        
        return ((sizesContainer & fPhotoSize.flag) != 0);
    }

    /**
     * Returns the next size down by dimension; null yields LARGE_K_2048 and 100 or less yields
     * NONE.
     */
    public static PhotoSize smallerThan(PhotoSize ph) {
        if (ph == null) {
            return LARGE_K_2048;
        }

        // SQUARE_150 and SMALLSQUARE_75 fall here too, by dimension, e.g. SQUARE_150 gives
        // THUMBNAIL_100.
        if (ph.maxDimension <= THUMBNAIL_100.maxDimension) {
            return NONE;
        }

        if (ph.maxDimension <= TINY_240.maxDimension) {
            return THUMBNAIL_100;
        }

        if (ph.maxDimension <= SMALL_320.maxDimension) {
            return TINY_240;
        }

        if (ph.maxDimension <= DEFAULT_500.maxDimension) {
            return SMALL_320;
        }

        if (ph.maxDimension <= NORMAL_640.maxDimension) {
            return DEFAULT_500;
        }
        
        if (ph.maxDimension <= MEDIUM_800.maxDimension) {
            return NORMAL_640;
        }
        
        if (ph.maxDimension <= LARGE_1024.maxDimension) {
            return MEDIUM_800;
        }
        
        if (ph.maxDimension <= LARGE_H_1600.maxDimension) {
            return LARGE_1024;
        }
        
        if (ph.maxDimension <= LARGE_K_2048.maxDimension) {
            return LARGE_H_1600;
        }
        
        if (ph.maxDimension <= ORIGINAL.maxDimension) {
            return LARGE_K_2048;
        }

        // Dimensions above 3200 also map to LARGE_K_2048.
        return LARGE_K_2048;
    }

    /**
     * Return a PhotoSize which the dimension of the photo can fit
     * @return the FlickrPhotoSize matched
     */
    public static PhotoSize forDimension(int size) {
        // Zero or negative sizes have no matching photo size.
        if (size <= 0) {
            return NONE;
        }
        
        PhotoSize rstIdx = VALUES[0];
        for (PhotoSize ph: VALUES) {
            // Square sizes are cropped, so they are not candidates for fitting a dimension.
            if (ph == SQUARE_150 || ph == SMALLSQUARE_75) {
                continue;
            }
            
            // Walks downward keeping the smallest size still at least as large, e.g. 700 stops at
            // MEDIUM_800.
            if (ph.maxDimension >= size) {
                rstIdx = ph;
            } else {
                break;
            }
        }
        
        // Use "k" size instead
        if (rstIdx == ORIGINAL) {
            // A size above 2048 matches ORIGINAL, which is replaced by LARGE_K_2048; sizes above
            // 3200 also end here.
            rstIdx = LARGE_K_2048;
        }
        
        return rstIdx;
    }
    
}
