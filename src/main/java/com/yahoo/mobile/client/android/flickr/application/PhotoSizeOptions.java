/*
 * Fixed table of upload size choices. getSizes returns a copy, so callers cannot change the shared
 * array; the default index 2 points at 0, the original size.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * The upload photo sizes the settings offer, as the longest edge in pixels; 0 means the original
 * size. A stored size setting is an index into getSizes().
 */
final class PhotoSizeOptions {

    private static final int[] SIZES = {1024, 2048, 0};

    /** Index of the original size. */
    static final int DEFAULT_INDEX = 2;

    private PhotoSizeOptions() {
    }

    static int[] getSizes() {
        return SIZES.clone();
    }
}
