/*
 * Maps each HandleType constant to the case number that ResizeGestureListener.onMove switches on:
 * 1 is inside, 2 is outside, and 3 to 6 are the corners from top-left going clockwise. The table
 * is indexed by the constant minus one and sized by the count of HandleType values. Any slot left
 * unassigned stays 0, including one skipped when NoSuchFieldError is caught. A 0 slot reaches the
 * switch's default branch, so that handle does nothing.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

final class HandleStateMap
{
    static final int[] handleMap = new int[HandleType.values().length];

    static
    {
        try
        {
            handleMap[HandleType.INSIDE - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            handleMap[HandleType.OUTSIDE - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            handleMap[HandleType.TOP_LEFT - 1] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            handleMap[HandleType.TOP_RIGHT - 1] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            handleMap[HandleType.BOTTOM_RIGHT - 1] = 5;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            handleMap[HandleType.BOTTOM_LEFT - 1] = 6;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }
    }
}
