package com.yahoo.mobile.client.android.editsdk.model;

/**
 * Crop modes, each given as (fixed aspect ratio, aspect width, aspect height).
 */
public enum CropMode {
    /**
     * Values are given as (fixed, aspect width, aspect height). Zero sizes mean no set ratio.
     */
    CUSTOM(false, 0, 0),

    FIXED_ORIGINAL(true, 0, 0),

    FIXED_SQUARE(true, 1, 1)

    ;

    /**
     * The arguments are not stored.
     */
    CropMode(boolean fixed, int aspectWidth, int aspectHeight) {
    }
}
