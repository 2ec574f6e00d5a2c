package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Indicator style constants; SlidingTabStrip defaults to STYLE_MEDIUM.
 */
public final class TabScrollAlignment{

    public static final int STYLE_SMALL  = 1;
    public static final int STYLE_MEDIUM = 2;
    public static final int STYLE_LARGE  = 3;

    /** How the tab row scrolls with the pages: the small style keeps tabs at the start, the medium
     *  one centres them, the large one keeps them at the end. */
    public static final int START = STYLE_SMALL;
    public static final int CENTER = STYLE_MEDIUM;
    public static final int END = STYLE_LARGE;

    private static final int[] VALUES = new int[] { STYLE_SMALL, STYLE_MEDIUM, STYLE_LARGE };

    protected TabScrollAlignment() {
    }
}
