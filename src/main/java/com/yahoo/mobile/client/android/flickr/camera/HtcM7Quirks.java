/*
 * Caps the maximum video size for one build product and manufacturer; other quirks keep their
 * defaults.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class HtcM7Quirks extends DeviceQuirks {

    HtcM7Quirks() {
    }

    @Override
    public final int getMaxVideoSize() {
        return 1400;
    }
}
