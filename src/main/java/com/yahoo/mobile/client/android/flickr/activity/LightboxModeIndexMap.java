package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.LightboxMode;

/**
 * Table indexed by LightboxMode ordinal. Ordinals 0 to 4 map to 1, 4, 2, 3 and 5.
 */
final class LightboxModeIndexMap {
    // Maps each mode to its switch case label
    static final int[] modeIndices = new int[LightboxMode.values().length];

    static {
        modeIndices[0] = 1;
        modeIndices[2] = 2;
        modeIndices[3] = 3;
        modeIndices[1] = 4;
        modeIndices[4] = 5;
    }
}
