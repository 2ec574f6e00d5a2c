/*
 * Raises the minimum video size for two build products; inherits everything else.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class SamsungAttQuirks extends SamsungQuirks {

    SamsungAttQuirks() {
    }

    @Override
    public final int getMinVideoSize() {
        return 1836;
    }
}
