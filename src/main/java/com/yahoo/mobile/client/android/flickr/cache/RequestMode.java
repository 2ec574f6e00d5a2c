/*
 * Holds three integer request mode constants, 1 to 3, plus an array that lists them in order.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RequestMode {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    
    private static final int[] MODE_VALUES = new int[] {
        MODE_ONE,
        MODE_TWO,
        MODE_THREE
    };

    protected RequestMode() {

    }
}
