/*
 * Caps the maximum video size for one build product; inherits everything else.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class SamsungTabletQuirks extends SamsungQuirks {

    SamsungTabletQuirks() {
    }

    @Override
    public final int getMaxVideoSize() {
        return 3072;
    }
}
