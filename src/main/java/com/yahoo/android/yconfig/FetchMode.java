/*
 * Holds the integer constants that select how ConfigLookup reads feature JSON: DEFAULT, CACHED or
 * WAIT_FOR_SYNC.
 */
package com.yahoo.android.yconfig;

public final class FetchMode {
    public static final int DEFAULT = 1;
    public static final int CACHED = 2;
    public static final int WAIT_FOR_SYNC = 3;
    private static final int[] VALUES = new int[]{1, 2, 3};

    protected FetchMode() {
    }
}
