/*
 * Int constants for menu states; values() returns a new array whose length sizes
 * ArcSwitchMaps.STATE_CASES.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

/**
 * States an ArcMenu animates to. The values start at 1; 0 means no change.
 */
public final class ArcMenuState {
    public static final int EXPANDED = 1;
    public static final int COLLAPSED = 2;

    private ArcMenuState() {
    }

    static int[] values() {
        return new int[] { EXPANDED, COLLAPSED };
    }
}
