/*
 * Three int constants numbered 1 to 3, held as plain ints rather than an enum.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class OpState
{
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    private static final int[] VALUES = new int[] {FIRST, SECOND, THIRD};
}
