/*
 * Sets up the contrast native filter with one float parameter under the key value, read and
 * written through the range filter base.
 */
package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

class ContrastFilter extends NativeRangeFilter {

    ContrastFilter() {
        super( "contrast", "value" );
    }

    @Override
    public void executeInPlace( Bitmap bitmap ) {
        throw new IllegalStateException( "NotImplemented" );
    }
}
