/*
 * Integer constants for the ways a PhotoView scales its photo. CROP shares the value 3 with FILL
 * and DEFAULT shares 0 with NORMAL, so a switch cannot have separate cases for those pairs.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/**
 * How a {@link PhotoView} scales its photo into the view: whole photo visible (normal), fitted to
 * the width or the height, or filling the view (cropped at the edges).
 */
public final class PhotoScaleType {

    public static final int NORMAL = 0;
    public static final int FIT_WIDTH = 1;
    public static final int FIT_HEIGHT = 2;
    public static final int FILL = 3;
    /** The photo as the user frames it for a crop: the whole view filled. */
    public static final int CROP = FILL;
    public static final int DEFAULT = NORMAL;

    private PhotoScaleType() {
    }
}
