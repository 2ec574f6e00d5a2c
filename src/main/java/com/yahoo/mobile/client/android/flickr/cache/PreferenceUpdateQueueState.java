/*
 * The three int values for PreferenceUpdateQueue's state field. It starts at MODE_ONE, updateState
 * moves it to MODE_TWO or MODE_THREE, and processQueue sends only in MODE_THREE.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Int constants standing in for an enumeration of three modes.
 * The order of modes is one, two, three; the numbers are compared only for equality.
 */
final class PreferenceUpdateQueueState {
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;

    /**
     * Lists the three mode values in order one, two, three.
     */
    private static final int[] modes = new int[]{MODE_ONE, MODE_TWO, MODE_THREE};

    protected PreferenceUpdateQueueState() { }
}
