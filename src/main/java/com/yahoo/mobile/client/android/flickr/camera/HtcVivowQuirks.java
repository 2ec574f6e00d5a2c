/*
 * Caps the maximum video size for one build product; other quirks keep their defaults.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class HtcVivowQuirks extends DeviceQuirks {

    HtcVivowQuirks() {
    }

    @Override
    public final int getMaxVideoSize() {
        return 1952;
    }
}
