/*
 * Lookup tables that turn ArcMenuState and ArcLocation constants into case numbers for a switch;
 * both are filled once, when the class loads.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

// Auto generated mode maps
final class ArcSwitchMaps
{
    /**
     * Each slot is the constant minus one and holds its case number. A slot stays 0 when its field
     * is missing, and 0 matches no case.
     */
    static final int[] STATE_CASES = new int[ArcMenuState.values().length];
    /**
     * Uses the same scheme for ArcLocation: LEFT (1) goes into slot 0 with case 1, and RIGHT (4)
     * goes into slot 3 with case 4.
     */
    static final int[] LOCATION_CASES = new int[ArcLocation.values().length];

    /**
     * Each assignment has its own try, so one missing constant does not stop the rest from being
     * filled.
     */
    static
    {
        try
        {
            // EXPANDED is 1, so slot 0 gets case 1.
            STATE_CASES[ArcMenuState.EXPANDED - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            // COLLAPSED is 2, so slot 1 gets case 2; with both slots filled, each state maps to
            // its own value.
            STATE_CASES[ArcMenuState.COLLAPSED - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }


        try
        {
            // The four location entries follow, each constant's slot getting its own value as the
            // case number.
            LOCATION_CASES[ArcLocation.LEFT - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            LOCATION_CASES[ArcLocation.TOP - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            LOCATION_CASES[ArcLocation.BOTTOM - 1] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }

        try
        {
            LOCATION_CASES[ArcLocation.RIGHT - 1] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            ;
        }
    }
}
