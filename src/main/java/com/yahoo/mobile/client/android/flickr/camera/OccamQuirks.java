/*
 * Caps the maximum video size for one build product; other quirks keep their defaults.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class OccamQuirks extends DeviceQuirks {

    OccamQuirks() {
    }

    @Override
    public final int getMaxVideoSize() {
        return 720;
    }
}
