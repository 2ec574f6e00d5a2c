/*
 * Holds three integer mode constants, 1 to 3, in a class with a protected constructor, so only
 * subclasses or same-package code can create one.
 */
package com.yahoo.mobile.client.android.flickr.ui;

public final class DrawerMode {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private final static int[] MODES = { MODE_ONE, MODE_TWO, MODE_THREE };

    protected DrawerMode() {

    }
}
