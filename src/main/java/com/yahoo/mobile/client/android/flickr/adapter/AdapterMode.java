/*
 * Defines two integer mode constants, SINGLE as 1 and DOUBLE as 2, also gathered in a private
 * array.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

public final class AdapterMode
{
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;

    private static final int[] modeCodes = new int[] {
            SINGLE,
            DOUBLE
    };

    protected AdapterMode()
    {
    }
}
