package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Indicator style constants; SlidingTabStrip defaults to STYLE_MEDIUM.
 */
public final class TabScrollAlignment{

    public static final int STYLE_SMALL  = 1;
    public static final int STYLE_MEDIUM = 2;
    public static final int STYLE_LARGE  = 3;

    private static final int[] VALUES = new int[] { STYLE_SMALL, STYLE_MEDIUM, STYLE_LARGE };

    protected TabScrollAlignment() {
    }
}
