/*
 * Sets up the brightness native filter with one float parameter under the key value, read and
 * written through the range filter base.
 */
package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

class BrightnessFilter extends NativeRangeFilter {

    BrightnessFilter() {
        super( "brightness", "value" );
    }

    @Override
    public void executeInPlace( Bitmap bitmap ) {
        throw new IllegalStateException( "NotImplemented" );
    }
}
