/*
 * Defines the single and multiple selection mode constants, 1 and 2; the class has no instances
 * and no public constructor.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Selection mode constants.
 */
public final class SelectionModes {

    public static final int SELECT_SINGLE = 1;
    public static final int SELECT_MULTIPLE = 2;
    
    private static int currentMode = 3;
    protected SelectionModes() { }

    private static final int[] MODES = new int[] {
      SELECT_SINGLE,
      SELECT_MULTIPLE,
      3,
    };
}
