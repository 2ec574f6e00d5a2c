/*
 * Int constants for arc positions, with values() returning them in declaration order.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

/**
 * Where an ArcMenu puts the centre of its arc. The values start at 1.
 */
public final class ArcLocation {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 4;

    private ArcLocation() {
    }

    /**
     * Builds a new array on every call; its length sizes ArcSwitchMaps.LOCATION_CASES.
     */
    static int[] values() {
        return new int[] { LEFT, TOP, BOTTOM, RIGHT };
    }
}
