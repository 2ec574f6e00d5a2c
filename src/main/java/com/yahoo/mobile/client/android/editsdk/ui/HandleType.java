/*
 * Int constants name what a touch on the crop window can hit.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

/**
 * What a touch on the crop window grabs: inside (move), outside, or one of the corner handles.
 * The values start at 1.
 */
final class HandleType {
    static final int INSIDE = 1;
    static final int OUTSIDE = 2;
    static final int TOP_LEFT = 3;
    static final int TOP_RIGHT = 4;
    static final int BOTTOM_RIGHT = 5;
    static final int BOTTOM_LEFT = 6;

    private HandleType() {
    }

    /**
     * Builds a new array of all six values in declaration order, so its length is 6.
     */
    static int[] values() {
        return new int[] { INSIDE, OUTSIDE, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT };
    }
}
