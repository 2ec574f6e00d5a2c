/*
 * Holds three integer mode constants, numbered 1 to 3.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Integer constants for the overlay modes.
 */
public final class OverlayMode {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private static final int[] MODES = new int[]{ MODE_ONE, MODE_TWO, MODE_THREE };

    /**
     * The constructor is protected, so only subclasses and classes in the same package can
     * instantiate this class.
     */
    protected OverlayMode() {

    }
}
