package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Levels of image downscaling.
 */
public enum DownscaleFactor {
    /**
     * Larger factors mean more downscaling; 1 leaves images unchanged.
     */
    FAST_SPEED_DOWNSCALE_FACTOR(5), MEDIUM_SPEED_DOWNSCALE_FACTOR(3), NO_DOWNSCALE_FACTOR(1);


    /**
     * Stored as a double, so callers can divide without integer truncation.
     */
    private double factor;

    DownscaleFactor(int factor) {
        this.factor = factor;
    }

    /**
     * Returns the downscaling value. A factor of one means no scaling.
     * 
     * @return The scaling factor.
     */
    public double getFactor() {
        return factor;
    }
}
