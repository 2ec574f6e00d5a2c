package com.yahoo.mobile.client.android.editsdk.ui;

// Auto generated mode maps
final class ArcMenuModes
{
    /**
     * Each slot is the constant minus one and holds its case number. A slot stays 0 when its field
     * is missing, and 0 matches no case.
     */
    static final int[] gestureMap = new int[MenuState.values().length];
    static final int[] stateMap = new int[MenuEdge.values().length];

    /**
     * Each assignment has its own try, so one missing constant does not stop the rest from being
     * filled.
     */
    static
    {
        try
        {
            gestureMap[MenuState.OPEN - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            gestureMap[MenuState.CLOSED - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }


        try
        {
            stateMap[MenuEdge.LEFT - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            stateMap[MenuEdge.TOP - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            stateMap[MenuEdge.BOTTOM - 1] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            stateMap[MenuEdge.RIGHT - 1] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }
    }
}
